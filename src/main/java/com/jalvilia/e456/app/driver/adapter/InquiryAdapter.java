/*
 * Lists inquiries from an InquiryBin page and appends a null entry as a load-more row while more
 * pages remain. Item rows show the route, times, guest name and reply price. A tap on an item row
 * opens InquiryDetailActivity for a result, and a leftward drag sends HomeActivity.IsLeft to the
 * handler. The load-more row hides the item layouts and shows a button that sends
 * HomeActivity.MoreInquiry. add(InquiryBin) appends a further page and moves the marker to the
 * end.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.HomeActivity;
import com.jalvilia.e456.app.driver.InquiryDetailActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.InquiryBin;
import com.jalvilia.e456.app.driver.bin.InquiryListBin;
import com.jalvilia.e456.app.driver.bin.PageBin;
import com.jalvilia.e456.app.driver.help.MyLog;

import java.util.List;

/**
 * 询价单
 * 
 * 
 */
public class InquiryAdapter extends BaseAdapter {

	/**
	 * The list returned by inquiryBin.getPageList(), used directly rather than copied. A null
	 * element marks the load-more row.
	 */
	private List<InquiryListBin> list;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private Activity mContext;
	private InquiryBin inquiryBin;

	public InquiryAdapter(InquiryBin inquiryBin, Activity mContext,
			Handler mHandler) {
		list = inquiryBin.getPageList();
		this.mHandler = mHandler;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		addMoreButton(inquiryBin);
	}

	/**
	 * Removes null elements it meets, so a marker left by an earlier page leaves the middle of the
	 * list. It then appends a new null marker only when haveMore reports more pages.
	 */
	private void addMoreButton(InquiryBin inquiryBin) {

		for (int i = 0; i < list.size(); i++) {
			InquiryListBin in = list.get(i);
			if (in == null) {
				list.remove(i);
			}
		}
		if (haveMore(inquiryBin.getPage())) {
			list.add(null);
		}
	}

	/**
	 * For example, current page 1 of 3 gives true and page 3 of 3 gives false.
	 */
	private boolean haveMore(PageBin pageBin) {

		int count = pageBin.getCurrentPage();
		int total = pageBin.getTotalPage();

		return count < total;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null element is the load-more row, which the else branch handles.
		final InquiryListBin bin = list.get(pos);
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.inquiry_item, null);
			holder.guestName_textView = (TextView) convertView
					.findViewById(R.id.guestName_textView);

			holder.linearLayout_2 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_2);
			holder.linearLayout_3 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_3);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);

			holder.askPriceTime = (TextView) convertView
					.findViewById(R.id.askPriceTime);
			holder.endPoint = (TextView) convertView.findViewById(R.id.endPoint);
			holder.startPoint = (TextView) convertView
					.findViewById(R.id.startPoint);
			holder.replyPrice = (TextView) convertView
					.findViewById(R.id.replyPrice);
			holder.replyTime = (TextView) convertView
					.findViewById(R.id.replyTime);

			holder.button = (Button) convertView.findViewById(R.id.button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (bin != null) {
			showMoreButton(false, holder);
			
			
			holder.askPriceTime.setText(bin.getAskPriceTime());
			holder.endPoint.setText(bin.getEndPoint());
			holder.startPoint.setText(bin.getStartPoint());
			holder.replyPrice.setText(bin.getReplyPrice(mContext));
			holder.replyTime.setText(bin.getReplyTime());
			holder.guestName_textView.setText(bin.getGuestUser().getGuestName());
			// Set on every bind so the listener captures this row's bin and position. Returning
			// true consumes every event, so taps are detected here instead of by a click listener.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				double downX;
				double upX;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					// downX stays in the listener between the press and the later events of the
					// same gesture.
					case MotionEvent.ACTION_DOWN:
						MyLog.log("按下" + event.getX());
						downX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						upX = event.getX();
						

						double upDistance = downX - upX;
						String text = "dowx:" + downX + ",upX:" + upX + ",相减:"
								+ upDistance;
						// A release within 10 pixels of the press counts as a tap; pressed at 200
						// and released at 205, the detail opens.
						if (Math.abs(upX - downX) >= 0
								&& Math.abs(upX - downX) < 10) {
							text = "点击"+text;
							click();
						}
						MyLog.log("松开" + event.getX());
						break;
					case MotionEvent.ACTION_MOVE:
						upX = event.getX();

						double moveDistance = downX - upX;
						String text2 = "dowx:" + downX + ",upX:" + upX + ",相减:"
								+ moveDistance;
						
						// downX minus the current x above 50 means the finger moved left, e.g.
						// from 200 to 140 gives 60. The message is sent on every move event beyond
						// that point.
						if(moveDistance>50){
							
							text2  = "滑动:"+text2;
							mHandler.sendEmptyMessage(HomeActivity.IsLeft);
						}
						
						MyLog.log("滑动" + text2);
						break;
					}
					return true;
				}


				// Passes the inquiry id and the list position as "number" under request code
				// HomeActivity.ToInquiryDetail. add(int, String) takes a position in the same
				// numbering.
				private void click() {
					Intent intent = new Intent(mContext,
							InquiryDetailActivity.class);
					String id = bin.getInquiryId();
					intent.putExtra("id", id);
					intent.putExtra("number", pos);

					mContext.startActivityForResult(intent, HomeActivity.ToInquiryDetail);

				}
			});

			
		} else {
			
			showMoreButton(true, holder);
			// A recycled item row keeps its touch listener; the load-more row must not open that item.
			convertView.setOnTouchListener(null);

			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(HomeActivity.MoreInquiry);
				}
			});
		}

		return convertView;
	}

	/**
	 * true shows only the load-more button and false only the item layouts. Both branches set all
	 * four views because one holder is reused for both kinds of row.
	 */
	private void showMoreButton(boolean b, ViewHolder holder) {
		if (b) {
			holder.linearLayout.setVisibility(View.GONE);
			holder.linearLayout_2.setVisibility(View.GONE);
			holder.linearLayout_3.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
		} else {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.linearLayout_2.setVisibility(View.VISIBLE);
			holder.linearLayout_3.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		}
	}

	public final class ViewHolder {

		public TextView guestName_textView;
		public LinearLayout linearLayout_2;
		public LinearLayout linearLayout_3;

		public TextView askPriceTime;
		public TextView endPoint;
		public TextView startPoint;
		public TextView replyPrice;
		public TextView replyTime;
		public LinearLayout linearLayout;
		public Button button;
	}

	/**
	 * Appends the next page's entries after the current list. addMoreButton then drops the old
	 * marker and adds a new one if pages remain.
	 */
	public void add(InquiryBin inquiryBin) {
		this.inquiryBin = inquiryBin;
		for (InquiryListBin bin : inquiryBin.getPageList()) {
			list.add(bin);
		}
		addMoreButton(inquiryBin);
		this.notifyDataSetChanged();
	}

	/**
	 * Sets the reply price of the entry at that position in place. notifyDataSetChanged is not
	 * called here, so the row shows the new price when it is next bound.
	 */
	public void add(int number, String price) {
		MyLog.log("price:" + price);
		InquiryListBin bin = list.get(number);
		bin.setReplyPrice(price);
		list.set(number, bin);
	}

	/**
	 * Empties the list, load-more marker included, and refreshes the view.
	 */
	public void crear() {
		list.clear();
		notifyDataSetChanged();
	}
}

/*
 * Lists orders for selection with the same order_item layout as OrderAdapter: a click on an order
 * row posts message 11 to the handler with the row position in arg1, and a trailing null entry
 * shows a button that posts message 16. The list passed in is used directly, is stripped of null
 * entries at construction, and grows through add, which appends a page and re-adds a load-more
 * slot while the current page is below the total. getList returns that same list.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.OrderBin;
import com.jalvilia.e456.app.driver.bin.OrderListBin;
import com.jalvilia.e456.app.driver.bin.PageBin;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.OrderStaticHelp;

import java.util.List;

public class OrderSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrderListBin> list;
	private Context mContext;
	private Handler mHandler;

	public OrderSelectAdapter(List<OrderListBin> list, Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mHandler = handler;
		this.list = list;
		// A list that already holds a load-more slot starts without it; removeNull works on the
		// field, which is the same list here.
		removeNull(list);
	}

	private void removeNull(List<OrderListBin> list2) {
		for (int i = 0; i < list.size(); i++) {
			OrderListBin b = list.get(i);
			if (b == null) {
				list.remove(i);
			}
		}
	}

	private void addMoreButton(OrderBin bin) {
		for (int i = 0; i < list.size(); i++) {
			OrderListBin b = list.get(i);
			if (b == null) {
				list.remove(i);
			}
		}
		// For example page 3 of 3 adds no slot, so the button disappears after the last page.
		if (haveMore(bin.getPage())) {
			list.add(null);
		}
	}

	private boolean haveMore(PageBin page) {
		int currentPage = page.getCurrentPage();
		int totalPage = page.getTotalPage();
		if (currentPage < totalPage) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		// Counts the load-more slot as a row when one is present.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the handler receives positions through arg1 instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int itemPosition, View convertView, ViewGroup parent) {
		final OrderListBin bin = list.get(itemPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.linearLayout_2 = (LinearLayout) convertView.findViewById(R.id.linearLayout_2);
			holder.button = (Button) convertView.findViewById(R.id.button);
			holder.orderNo_textView = (TextView) convertView.findViewById(R.id.orderNo_textView);
			holder.orderPrice_textView = (TextView) convertView.findViewById(R.id.orderPrice_textView);
			holder.guestName_textView = (TextView) convertView.findViewById(R.id.guestName_textView);
			holder.start_TextView = (TextView) convertView.findViewById(R.id.start_textView);
			holder.end_TextView = (TextView) convertView.findViewById(R.id.end_textView);
			holder.orderStatic_textView = (TextView) convertView.findViewById(R.id.orderStatic_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// showMoreButton runs on every bind because recycled rows keep the previous visibility.
		if (bin != null) {
			showMoreButton(false, holder);

			holder.orderStatic_textView.setText(OrderStaticHelp.getOrderStatic(mContext, bin.getOrderStatic()));
			holder.orderNo_textView.setText(bin.getOrderNo());
			holder.orderPrice_textView.setText(bin.getOrderPrice());
			holder.guestName_textView.setText(bin.getGuestUser().getGuestName());

			holder.start_TextView.setText(bin.getStart());
			holder.end_TextView.setText(bin.getEnd());
			// A plain click listener replaces swipe tracking here; itemPosition is captured at
			// bind time, and rebinding the row sets a new listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyLog.log("position2:"+itemPosition);
					// obtainMessage takes a pooled Message bound to this handler, e.g. a click on
					// the third row sends what 11 with arg1 2.
					Message msg = mHandler.obtainMessage();
					msg.arg1 = itemPosition;
					msg.what = 11;
					mHandler.sendMessage(msg);
				}
			});
			
			
		} else {
			showMoreButton(true, holder);
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The load-more button posts an empty message 16.
					mHandler.sendEmptyMessage(16);
				}
			});
		}
		return convertView;
	}

	private void showMoreButton(boolean b, ViewHolder holder) {
		if (b) {
			holder.linearLayout.setVisibility(View.GONE);
			holder.linearLayout_2.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
		} else {
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.linearLayout_2.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		}
	}

	public final class ViewHolder {
		public LinearLayout linearLayout;
		public LinearLayout linearLayout_2;
		public Button button;
		public TextView orderNo_textView;
		public TextView orderPrice_textView;
		public TextView guestName_textView;
		public TextView start_TextView;
		public TextView end_TextView;
		public TextView orderStatic_textView;
	}

	/**
	 * Appends a page, then addMoreButton moves the slot after the new orders; the caller must call
	 * notifyDataSetChanged.
	 */
	public void add(OrderBin bin) {
		List<OrderListBin> pageList = bin.getPageList();
		for (OrderListBin b : pageList) {
			list.add(b);
		}
		addMoreButton(bin);
	}

	/**
	 * Returns the list itself, including any null slot, unlike OrderAdapter.getList, which returns
	 * a filtered copy.
	 */
	public List<OrderListBin> getList() {
		return list;
	}

}

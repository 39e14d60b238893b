/*
 * Backs a list view of notices: each NoticeBin becomes a notice_item row showing its type text,
 * time and message, and a swipe or tap on a row is turned into a Handler message or an activity
 * launch. Notices arrive page by page through addBin, which keeps the page bin and appends a
 * trailing null slot while that page reports more, or in bulk through addList and setList. The
 * list given to the constructor or setList is used as is and returned by getList, so appends made
 * here reach the holder of that list.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.NoticeActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.NoticeBin;
import com.jalvilia.e456.app.driver.bin.NoticeListBin;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.sql.NoticeSQLService;
import com.jalvilia.test.service.NoticeService;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NoticeBin> list;
	private Context mContext;
	private Handler mHandler;
	private NoticeListBin bin;
	private NoticeSQLService sqlService;

	public NoticeAdapter(List<NoticeBin> list, Context context,Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mHandler = handler;
		this.list=list;
		sqlService=new NoticeSQLService(context);
	}

	/**
	 * Fills an absent or empty list with ten default-constructed NoticeBin entries so the view has
	 * rows to draw.
	 */
	private void text() {
		if (list == null || list.size() == 0) {
			list = new ArrayList<NoticeBin>();
			for (int i = 0; i < 10; i++) {
				NoticeBin noticeBin = new NoticeBin();
				list.add(noticeBin);
			}
		}
	}

	/**
	 * 加载更多按钮
	 */
	private void addMoreButton() {
		// Old null slots are removed before a new one is added, so an earlier page's slot does not
		// stay between two pages of notices.
		clearNull();
		// bin is the page last passed to addBin, so addBin must have set it before this runs.
		if (bin.getPage().haveMore()) {
			list.add(null);
		}
	}

	/**
	 * 将空值删除
	 */
	private void clearNull() {
		for (int i = 0; i < list.size(); i++) {
			NoticeBin b = list.get(i);
			if (b == null) {
				list.remove(i);
			}
		}
	}

	@Override
	public int getCount() {
		// Counts the trailing null slot too, so the view asks for one row more than there are
		// notices when another page exists.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0; rows are read from list directly inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null entry is the load-more slot that addBin appends; it shows no notice.
		final NoticeBin bin = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notice_item, null);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.type_TextView = (TextView) convertView.findViewById(R.id.type_TextView);
			holder.time_TextView = (TextView) convertView.findViewById(R.id.time_TextView);
			holder.message_TextView = (TextView) convertView.findViewById(R.id.message_TextView);
			// The holder is stored as the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because a recycled row keeps whatever state its previous
		// notice left.
		holder.linearLayout.setVisibility(bin == null ? View.GONE : View.VISIBLE);
		if (bin == null) {
			convertView.setOnTouchListener(null);
			return convertView;
		}
		holder.type_TextView.setText(NoticeService.getTypeString(bin.getType(), mContext));
		holder.time_TextView.setText(bin.getTime());
		String message = bin.getMessage();
		holder.message_TextView.setText(message);
		// A new listener is attached on each bind so it captures this row's bin; downX holds the
		// press position and later events are compared against it.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			double downX;
			double upX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下
					MyLog.log("按下" + event.getX());
					downX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:// 滑动
					upX = event.getX();
					// Positive when the finger moved left, e.g. down at 300 and now at 240 gives
					// 60, which passes the 50 pixel threshold.
					double xiangjian = downX - upX;
					String text = "dowx:" + downX + ",upX:" + upX + ",相减:" + xiangjian;
					if (xiangjian > 50) {
						text= "滑动:"+text ;
						// Sent on every move event past the threshold, so one swipe can post
						// IsLeft several times.
						mHandler.sendEmptyMessage(NoticeActivity.IsLeft);
					}
					MyLog.log("滑动" + text);
					break;
				case MotionEvent.ACTION_UP:// 松开
					upX = event.getX();
					xiangjian = downX - upX;
					text = "dowx:" + downX + ",upX:" + upX + ",相减:" + xiangjian;
					// On release a left travel over 50 posts IsLeft again; otherwise a horizontal
					// travel under 10 pixels counts as a tap, e.g. down 200 and up 205 gives 5 and
					// opens the notice.
					if (xiangjian > 50) {
						mHandler.sendEmptyMessage(NoticeActivity.IsLeft);
					} else if (Math.abs(upX - downX) >= 0 && Math.abs(upX - downX) < 10) {
						text= "点击"+text ;
						click();
					}
					MyLog.log("松开" + event.getX());
					break;

				default:
					break;
				}
				// Returning true consumes every event, so the row's own click handling never runs
				// and taps are handled only here.
				return true;
			}

			private void click() {
				// NoticeService picks the target intent from the notice type, and referId is
				// passed in the id extra.
				Intent in = NoticeService.getIntent(bin.getType(), mContext);
				in.putExtra("id", bin.getReferId());
				mContext.startActivity(in);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views; linearLayout wraps the notice content and is hidden for the null
	 * slot.
	 */
	public final class ViewHolder {
		public LinearLayout linearLayout;
		private TextView type_TextView;
		private TextView time_TextView;
		private TextView message_TextView;
	}

	/**
	 * Appends to the current list, which must be non-null here, and calls addMoreButton last so
	 * the old slot is cleared and a new one goes after the new notices; the caller must call
	 * notifyDataSetChanged.
	 */
	public void addBin(NoticeListBin bin) {
		this.bin = bin;
		List<NoticeBin> pageList = bin.getPageList();
		for (NoticeBin b : pageList) {
			list.add(b);
		}
		addMoreButton();
	}

	/**
	 * 加载数据
	 * 
	 * @param list2
	 */
	public void addList(List<NoticeBin> list2) {
		// Unlike addBin, this creates the list when absent and adds no load-more slot, leaving any
		// existing one in place.
		if(list==null){
			list=new ArrayList<NoticeBin>();
		}
		for (NoticeBin b : list2) {
			list.add(b);
		}
	}
	/**
	 * 直接替换
	 * @param list2
	 */
	public void setList(List<NoticeBin> list2){
		// Replaces the reference without copying, so later appends write into the caller's list.
		list=list2;
	}

	/**
	 * 清除数据
	 */
	public void crear() {
		// Empties the list in place; the view changes only after notifyDataSetChanged.
		list.clear();
	}

	public List<NoticeBin> getList() {
		return list;
	}
}

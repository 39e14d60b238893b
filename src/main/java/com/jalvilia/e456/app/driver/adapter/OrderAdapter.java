/*
 * Backs the order list: each OrderListBin becomes an order_item row with status, number, price,
 * guest name and route ends, and a trailing null entry becomes a button that asks the handler for
 * more orders. The list starts as the first OrderBin's page list and grows through add, which,
 * like the constructor, drops old null slots and appends a new one while the current page is below
 * the total. A touch on a row either posts IsRight for a rightward swipe or opens
 * OrderDetailActivity on a tap. The dialog listeners look an order up by position and either open
 * its details or send a new status through postOrderStatus, which answers on the same handler.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.DemoApplication;
import com.jalvilia.e456.app.driver.HomeActivity;
import com.jalvilia.e456.app.driver.OrderDetailActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.OrderBin;
import com.jalvilia.e456.app.driver.bin.OrderListBin;
import com.jalvilia.e456.app.driver.bin.PageBin;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.OrderStaticHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.HttpService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrderListBin> list;
	private Context mContext;
	private Handler mHandler;

	public OrderAdapter(OrderBin bin, Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mHandler = handler;
		list = bin.getPageList();
		addMoreButton(bin);
	}

	/**
	 * Earlier slots are removed before the check, so the button follows the newest orders instead
	 * of staying between pages.
	 */
	private void addMoreButton(OrderBin bin) {
		for (int i = 0; i < list.size(); i++) {
			OrderListBin b = list.get(i);
			if (b == null) {
				list.remove(i);
			}
		}
		if (haveMore(bin.getPage())) {
			list.add(null);
		}
	}

	/**
	 * For example page 2 of 5 gives true and page 5 of 5 gives false.
	 */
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
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry itself, which the dialog listeners cast to OrderListBin; for the
		// load-more slot this is null.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderListBin bin = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			holder.linearLayout_2 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout_2);
			holder.button = (Button) convertView.findViewById(R.id.button);
			holder.orderNo_textView = (TextView) convertView
					.findViewById(R.id.orderNo_textView);
			holder.orderPrice_textView = (TextView) convertView
					.findViewById(R.id.orderPrice_textView);
			holder.guestName_textView = (TextView) convertView
					.findViewById(R.id.guestName_textView);
			holder.start_TextView = (TextView) convertView
					.findViewById(R.id.start_textView);
			holder.end_TextView = (TextView) convertView
					.findViewById(R.id.end_textView);
			holder.orderStatic_textView = (TextView) convertView
					.findViewById(R.id.orderStatic_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both row kinds share one layout, and showMoreButton must run on every bind because
		// recycled rows keep the previous visibility.
		if (bin != null) {
			showMoreButton(false, holder);

			holder.orderStatic_textView.setText(OrderStaticHelp.getOrderStatic(
					mContext, bin.getOrderStatic()));
			holder.orderNo_textView.setText(bin.getOrderNo());
			holder.orderPrice_textView.setText(bin.getOrderPrice());
			// getGuestUser must be non-null for every order row, or binding this row fails.
			holder.guestName_textView.setText(bin.getGuestUser().getGuestName());

			holder.start_TextView.setText(bin.getStart());
			holder.end_TextView.setText(bin.getEnd());
			// A new listener per bind captures this row's bin, so a tap opens the order now shown
			// in the row.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				double downX;
				double upX;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 按下
						downX = event.getX();
						break;
					case MotionEvent.ACTION_MOVE:// 滑动
						upX = event.getX();
						// Here the swipe is rightward: down at 100 and now at 170 gives 70, above
						// 50, so IsRight is posted once per move event past the threshold.
						double xiangjian = upX - downX;
						if (xiangjian > 50) {
							mHandler.sendEmptyMessage(HomeActivity.IsRight);
						}
						break;
					case MotionEvent.ACTION_UP:// 松开
						upX = event.getX();
						xiangjian = downX - upX;
						// A release within 10 pixels of the press counts as a tap, e.g. 100 to
						// 106; a release farther away opens nothing.
						if (Math.abs(upX - downX) >= 0
								&& Math.abs(upX - downX) < 10) {
							click();
						}
						break;

					default:
						break;
					}
					// Every event is consumed, so the row's own click handling never sees these
					// touches.
					return true;
				}

				private void click() {
					String orderStatic = bin.getOrderStatic();
					MyLog.log("订单状态：：：：：：：：：：：：：：：："
							+ orderStatic);
					// Opens details with the order id and guest name as extras, the same extras
					// InsertDialogOnclick uses.
					Intent in = new Intent(mContext, OrderDetailActivity.class);
					in.putExtra("id", bin.getOrderId());
					in.putExtra("guestName", bin.getGuestUser().getGuestName());
					mContext.startActivity(in);
				}
			});
		} else {
			showMoreButton(true, holder);
			// A recycled order row keeps its touch listener; the load-more row must not open that order.
			convertView.setOnTouchListener(null);
			// A new click listener per bind; the button only posts MoreOrder, and loading the next
			// page is left to the handler.
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(HomeActivity.MoreOrder);
				}
			});
		}
		return convertView;
	}

	/**
	 * The dialog listeners keep a row index and read the order through getItem when pressed, so
	 * that index must still point at an order, not the null slot.
	 */
	private class InsertDialogOnclick implements DialogInterface.OnClickListener {
		int index;

		public InsertDialogOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OrderListBin bin = (OrderListBin) getItem(index);
			Intent in = new Intent(mContext, OrderDetailActivity.class);
			in.putExtra("id", bin.getOrderId());
			in.putExtra("guestName", bin.getGuestUser().getGuestName());
			mContext.startActivity(in);
			dialog.dismiss();
		}

	}

	private class ReceiveDialogOnclick implements DialogInterface.OnClickListener {
		int index;

		public ReceiveDialogOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OrderListBin bin = (OrderListBin) getItem(index);
			// Sends status "A" for this order through postOrderStatus.
			postOrderStatus(bin.getOrderId(), "A");
			dialog.dismiss();
		}

	}

	/**
	 * Posts status "Y" for the indexed order, then closes the dialog.
	 */
	private class CommitDialogOnclick implements DialogInterface.OnClickListener {
		int index;

		public CommitDialogOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OrderListBin bin = (OrderListBin) getItem(index);
			postOrderStatus(bin.getOrderId(), "Y");
			dialog.dismiss();
		}

	}

	/**
	 * Posts status "C" for the indexed order, then closes the dialog.
	 */
	private class CancelDialogOnclick implements DialogInterface.OnClickListener {
		int index;

		public CancelDialogOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OrderListBin bin = (OrderListBin) getItem(index);
			postOrderStatus(bin.getOrderId(), "C");
			dialog.dismiss();
		}

	}

	/**
	 * true shows only the load-more button; false shows both content blocks and hides the button.
	 */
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
	 * Appends a page, then addMoreButton moves the slot after the new orders; unlike crear, this
	 * does not call notifyDataSetChanged.
	 */
	public void add(OrderBin bin) {
		List<OrderListBin> pageList = bin.getPageList();
		for (OrderListBin b : pageList) {
			list.add(b);
		}
		addMoreButton(bin);
	}

	/**
	 * 获取普通订单的list
	 * 
	 * @return
	 */
	public List<OrderListBin> getList() {
		// Builds a new list of the non-null orders for which OrderStaticHelp.cantScan is true,
		// leaving the adapter's own list unchanged.
		List<OrderListBin> result=new ArrayList<OrderListBin>();
		if (list != null) {
			for (OrderListBin b : list) {
				if (b != null) {
					if (OrderStaticHelp.cantScan(b.getOrderStatic())) {
						result.add(b);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Clears the list in place and refreshes the view at once.
	 */
	public void crear() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * The request runs on the application's executor, off the main thread; the reply string goes
	 * back as message 999 with the result as obj. On an exception only the stack trace is printed
	 * and the handler gets no message.
	 */
	private void postOrderStatus(final String id, final String status) {
		DemoApplication.getInstance().mExecutorService.execute(new Runnable() {
			public void run() {
				try {
					Map<String, String> map = HttpService.getMap();
					map.put("order.orderId", id);
					map.put("order.orderStatic", status);
					String action = "order/order_aOperation.action";
					String result = HttpUtil.postRequest(action, map);
					mHandler.sendMessage(Message
							.obtain(mHandler, 999, result));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

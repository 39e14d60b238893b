/*
 * Lists cargo offers from a list of HuoListBin, one row per entry. Each row shows goods name,
 * freight, creation and expiry time, start and end address, and a contact. Tapping a row opens
 * HuoInfoDetailedActivity with the entry's id as extra "ID", and the row's kefu button places a
 * call through CallService. Both the contact shown and the number dialled depend on whether the
 * entry has a link telephone, so the two stay paired.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.HuoInfoDetailedActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.HuoListBin;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.CallService;

import java.util.List;

public class HuoInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference and not copied; changes the caller makes to this list show after
	 * notifyDataSetChanged.
	 */
	private List<HuoListBin> list;

	private LayoutInflater mInflater;

	private Context context;

	public HuoInfoAdapter(Context mContext, List<HuoListBin> tamplist) {
		list = tamplist;
		context = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		Holder holder;

		if (view == null) {

			view = mInflater.inflate(R.layout.adapter_huoinfo, null);
			holder = new Holder();
			holder.name = (TextView) view
					.findViewById(R.id.adapter_huoinfo_name);
			holder.kefu = (Button) view.findViewById(R.id.adapter_huoinfo_kefu);
			holder.person = (TextView) view
					.findViewById(R.id.adapter_huoinfo_person);
			holder.price = (TextView) view
					.findViewById(R.id.adapter_huoinfo_price);
			holder.stime = (TextView) view
					.findViewById(R.id.adapter_huoinfo_stime);
			holder.etime = (TextView) view
					.findViewById(R.id.adapter_huoinfo_etime);
			holder.saddress = (TextView) view
					.findViewById(R.id.adapter_huoinfo_saddress);
			holder.eaddress = (TextView) view
					.findViewById(R.id.adapter_huoinfo_eaddress);

			view.setTag(holder);
		} else {

			holder = (Holder) view.getTag();
		}

		// With an empty link telephone the customer name is shown and the kefu button dials
		// getTel. Otherwise the link man is shown and getLinkTel is dialled, so the name shown
		// matches the number called.
		if (list.get(position).getLinkTel().equalsIgnoreCase("")) {
			holder.person.setText(list.get(position).getCustomerName());
		} else {
			holder.person.setText(list.get(position).getLinkMan());
		}
		holder.name.setText(list.get(position).getGoodsName());
		holder.price.setText(list.get(position).getFreight());
		holder.stime.setText(list.get(position).getCreateTime());
		holder.etime.setText(list.get(position).getExpirationDate());
		holder.saddress.setText(list.get(position).getStartAddress());
		holder.eaddress.setText(list.get(position).getEndAddress());

		// Listeners are set on every bind with the final position, so a recycled row acts on the
		// entry it now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						HuoInfoDetailedActivity.class);
				intent.putExtra("ID", list.get(position).getId());
				context.startActivity(intent);

			}
		});

		holder.kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same test as when choosing the contact name above, so the number dialled belongs
				// to the person shown.
				if (list.get(position).getLinkTel().equalsIgnoreCase("")) {
					MyLog.log("电话1：：："
							+ list.get(position).getTel());
					CallService.call(list.get(position)
							.getTel(), context);
				} else {
					MyLog.log("电话2：：："
							+ list.get(position).getLinkTel());
					CallService.call(list.get(position)
							.getLinkTel(), context);
				}
			}
		});

		return view;
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	private class Holder {
		private TextView name;
		private Button kefu;
		private TextView person;
		private TextView price;
		private TextView stime;
		private TextView etime;
		private TextView saddress;// 始点
		private TextView eaddress;// 终点
	}

}

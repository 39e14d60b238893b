/*
 * Lists MyCarBin entries, one row each, showing start address, end address, dname and customer
 * name. Rows are reused through a Holder kept as the view tag. No click handling is attached, so
 * the rows only display data.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.MyCarBin;

import java.util.List;

public class MyCarInfoAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getView read the caller's list as it is at that time.
	 */
	private List<MyCarBin> list;
	private LayoutInflater mInflater;
	private ListView aListView;

	public MyCarInfoAdapter(Context mContext, List<MyCarBin> tamplist) {
		list = tamplist;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry itself, while getItemId returns 0 for every row.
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

			view = mInflater.inflate(R.layout.adapter_mycarinfo, null);
			holder = new Holder();
			holder.startAddress = (TextView) view
					.findViewById(R.id.adapter_mycarinfo1);
			holder.endAddress = (TextView) view
					.findViewById(R.id.adapter_mycarinfo2);
			holder.dname = (TextView) view
					.findViewById(R.id.adapter_mycarinfo3);
			holder.customerName = (TextView) view
					.findViewById(R.id.adapter_mycarinfo4);

			view.setTag(holder);
		} else {

			holder = (Holder) view.getTag();
		}

		// All four fields are set on each bind, so a reused row never keeps text from its previous
		// entry.
		holder.startAddress.setText(list.get(position).getStartAddress());
		holder.endAddress.setText(list.get(position).getEndAddress());
		holder.dname.setText(list.get(position).getDname());
		holder.customerName.setText(list.get(position).getCustomerName());

		return view;
	}

	private class Holder {
		private TextView startAddress;
		private TextView endAddress;
		private TextView dname;
		private TextView customerName;
	}

}

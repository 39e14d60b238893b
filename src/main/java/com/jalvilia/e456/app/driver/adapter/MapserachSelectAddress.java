package com.jalvilia.e456.app.driver.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.bin.AddressBin;

import java.util.List;

/**
 * 地图搜索的城市列表: one row per AddressBin showing its className; getItem gives the AddressBin.
 * The activity handles the clicks itself, so the handler is not used.
 */
public class MapserachSelectAddress extends BaseAdapter {
	private List<AddressBin> list;
	private LayoutInflater mInflater;

	public MapserachSelectAddress(List<AddressBin> list, Activity activity, Handler mHandler) {
		this.list = list;
		mInflater = LayoutInflater.from(activity);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		textView.setText(list.get(position).getClassName());
		return convertView;
	}
}

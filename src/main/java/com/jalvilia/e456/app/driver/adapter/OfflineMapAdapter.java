/*
 * Shows one row per offline map entry with its name, data size and a download status text built
 * from the entry's progress and flag. Rows whose progress is 100 are disabled so they cannot be
 * selected.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.OffLineMapBin;

import java.util.List;

public class OfflineMapAdapter extends BaseAdapter {
	private List<OffLineMapBin> list = null;
	private LayoutInflater mInflater;

	public OfflineMapAdapter(List<OffLineMapBin> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A size of 100 is treated as finished here and in getView; other rows use BaseAdapter's
	 * default, which is enabled.
	 */
	public boolean isEnabled(int position) {

		OffLineMapBin bean = list.get(position);
		if (bean.getSize() == 100) {
			return false;
		}
		return super.isEnabled(position);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OffLineMapBin bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offlinemapadapter, parent, false);
			holder.cityName = (TextView) convertView.findViewById(R.id.OfflineMapAdapter_name);
			holder.progress = (TextView) convertView.findViewById(R.id.OfflineMapAdapter_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example data 2621440 gives the label name(--2.5Mb--).
		holder.cityName.setText(bean.getName() + "(--" + formatDataSize(bean.getData()) + "--)");
		int progress = bean.getSize();
		String desp = null;
		if (progress == 0) {
			desp = "未下载";
		} else if (progress == 100) {
			// Reaching 100 resets the entry's flag while binding, so a finished entry shows
			// neither the waiting nor the downloading suffix.
			bean.setFlag(OffLineMapBin.Flag.NO_STATUS);
			desp = "已下载";
		} else {
			desp = progress + "%";
		}

		// Only PAUSE and DOWNLOADING add a suffix; any other flag leaves the text unchanged.
		switch (bean.getFlag()) {
		case PAUSE:
			desp += "【等待下载】";
			break;
		case DOWNLOADING:
			desp += "【正在下载】";
			break;
		}

		holder.progress.setText(desp);
		return convertView;
	}

	/**
	 * Below 1048576 the value is shown in whole Kb by integer division, e.g. 1500 gives 1Kb and
	 * 900 gives 0Kb; from 1048576 up it is shown in Mb with one decimal, formatted in the default
	 * locale.
	 */
	private String formatDataSize(int data) {
		String ret = "";
		if (data < (1024 * 1024)) {
			ret = String.format("%dKb", data / 1024);
		} else {
			ret = String.format("%.1fMb", data / (1024 * 1024.0));
		}
		return ret;
	}

	private class ViewHolder {
		TextView cityName;
		TextView progress;
	}
}

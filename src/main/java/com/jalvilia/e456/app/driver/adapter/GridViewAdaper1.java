/*
 * Shows a grid where each cell stands for one group of image paths, the first level of a file
 * album. Each cell decodes the group's first path with MyBitmap.getBitmap2SDK as its cover and
 * shows the group size in brackets. Tapping the image sends a message with what 0 and the whole
 * path list to the handler given at construction, and the host reacts to it there. Cells are
 * reused through a Holder stored as the view tag.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.MyBitmap;

import java.util.List;

/**
 * 文件相册一级目录
 * 
 */
public class GridViewAdaper1 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	/**
	 * Each inner list is one group, and it must hold at least one path because getView reads its
	 * first entry.
	 */
	private List<List<String>> list;
	private Handler mHandler;

	public GridViewAdaper1(Handler mHandler, List<List<String>> list,
			Context context) {
		mContext = context;
		this.mHandler = mHandler;
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below captures the group bound at this position; the
		// listener is replaced on each bind, so a recycled cell never reports a previous group.
		final List<String> paths = list.get(position);
		Holder mHolder;
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.image_item, null);
			mHolder = new Holder();
			mHolder.name_textView = (TextView) convertView
					.findViewById(R.id.name_textView);
			mHolder.img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		String path = paths.get(0);
		String name = findName(path);
		mHolder.img.setImageBitmap(MyBitmap.getBitmap2SDK(path));
		// Shows the group size, e.g. a group of 3 paths shows "(3)".
		mHolder.name_textView.setText("(" + paths.size() + ")");
		mHolder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = paths;
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class Holder {
		public TextView name_textView;
		public ImageView img;
	}

	/**
	 * Returns the folder name of a path: "a/b/c.jpg" splits into three parts, so the second last,
	 * "b", is returned. A path with no slash yields its file name up to the first dot, so "c.jpg"
	 * gives "c"; such a path must contain a dot.
	 */
	public String findName(String path) {
		String[] strs = path.split("/");
		String name;
		if (strs.length >= 2) {
			name = strs[strs.length - 2];
		} else {
			String temp = strs[strs.length - 1];
			name = temp.substring(0, temp.indexOf("."));
		}
		return name;
	}
}

/*
 * Shows a grid of single image files, the second level of a file album, with one cell per path.
 * Each cell decodes its path with MyBitmap.getBitmap2SDK. Tapping the image sends a message with
 * what 1 and that path to the handler given at construction, which sets these taps apart from the
 * group taps that carry what 0. Cells are reused through a Holder kept as the tag.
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
 * 文件相册二级目录
 * 
 */
public class GridViewAdaper2 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<String> list;
	private Handler mHandler;

	public GridViewAdaper2(Handler mHandler, List<String> list, Context context) {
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
		// Captured by the click listener, which is set anew on every bind so a reused cell sends
		// the path it now shows.
		final String item = list.get(position);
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
		String name = findName2(item);
		mHolder.img.setImageBitmap(MyBitmap.getBitmap2SDK(item));
		// The file name is set, but the label is hidden right after, so only the picture is seen.
		mHolder.name_textView.setText(name);
		mHolder.name_textView.setVisibility(View.GONE);

		mHolder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = item;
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
	 * Takes the text between the last slash and the last dot, so "/sd/pics/a.jpg" gives "a". The
	 * path needs a dot after its last slash.
	 */
	public String findName2(String path) {

		return path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
	}
}

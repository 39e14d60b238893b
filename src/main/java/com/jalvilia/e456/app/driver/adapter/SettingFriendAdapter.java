/*
 * Turns a list of ContactBin entries into list rows that show each contact's name and phone. A row
 * is inflated only when the list view offers none to reuse, and its views are kept in a ViewHolder
 * stored as the row's tag. Tapping a row hands that contact's phone number to the Handler given at
 * construction, as a message with what set to 14, so whoever owns the Handler decides the action.
 * add and setList change the data without calling notifyDataSetChanged, so the caller refreshes
 * the view.
 */
package com.jalvilia.e456.app.driver.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.ContactBin;

import java.util.List;

public class SettingFriendAdapter extends BaseAdapter
{
	/**
	 * Held as given, so add() appends into the same list object the caller passed in and the
	 * caller's list changes too.
	 */
	private List<ContactBin> list; 
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;

	public SettingFriendAdapter(List<ContactBin> list, Context mContext, Handler mHandler)
	{
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ContactBin bin = list.get(position);
		ViewHolder holder;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_friends_item, null);
			holder.name_textView = (TextView)convertView.findViewById(R.id.name_textView);
			holder.phone_TextView = (TextView)convertView.findViewById(R.id.phone_textView);
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.name_textView.setText(bin.getName());
		holder.phone_TextView.setText(bin.getPhone());

		// Set again on every call, so a recycled row reports the phone of the contact now at this
		// position and not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 把电话号码交给 handler 处理
				String phoneNum = bin.getPhone();
				Message msg = mHandler.obtainMessage();
				msg.what=14;
				msg.obj=phoneNum;
				mHandler.sendMessage(msg);
				
			}
		});
		return convertView;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	public final class ViewHolder
	{
		public TextView name_textView;
		public TextView phone_TextView;
		public LinearLayout linearLayout;
	}
	
	
	public void add(ContactBin bin)
	{
		this.list.add(bin);
	}
	public void setList(List<ContactBin> list)
	{
		this.list = list;
	}
}

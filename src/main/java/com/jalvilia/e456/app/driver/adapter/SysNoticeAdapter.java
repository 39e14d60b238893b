/*
 * Shows a paged list of system notices in which a null entry at the end stands for a load-more
 * button row. The constructor and addBin take a NoticeListBin, collect its notices and then call
 * addMoreButton, which strips old nulls and appends one when the page reports more. getView
 * renders either notice text or the button, depending on whether the entry is null, and the button
 * posts MoveNotice to the Handler. Row touches are read by hand: a rightward drag of over 50
 * pixels posts IsRight, and a near-still release on a notice row opens SysMessageActivity.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.NoticeActivity;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.SysMessageActivity;
import com.jalvilia.e456.app.driver.bin.NoticeBin;
import com.jalvilia.e456.app.driver.bin.NoticeListBin;
import com.jalvilia.e456.app.driver.bin.PageBin;
import com.jalvilia.e456.app.driver.help.MyLog;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeAdapter extends BaseAdapter
{
	private List<NoticeBin> list; 
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Holds the latest page received; addMoreButton reads its PageBin to decide whether a
	 * load-more row follows.
	 */
	private NoticeListBin bin;

	public SysNoticeAdapter(NoticeListBin bin, Context mContext, Handler mHandler)
	{
		this.bin = bin;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.mHandler = mHandler;
		list = bin.getPageList();
		addMoreButton();
	}
	private void text()
	{
		if(list == null || list.size() == 0)
		{
			list = new ArrayList<NoticeBin>();
			for (int i = 0; i < 10; i++)
			{
				list.add(new NoticeBin());
			}
		}
	}

	
	/**
	 * Strips old placeholders, then appends a null when the page reports more. For example, 10
	 * notices with more to come give 11 rows, and position 10 renders the button.
	 */
	private void addMoreButton()
	{
		clearNull();
		PageBin page = bin.getPage();
		if(page.haveMore())
		{
			list.add(null);
		}
	}
	/**
	 * Removes the previous page's placeholder so it does not end up between the old notices and
	 * the newly appended ones.
	 */
	private void clearNull()
	{
		for (int i = 0; i < list.size(); i++)
		{
			NoticeBin notice = list.get(i);
			if(notice == null)
			{
				list.remove(i);
			}
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final NoticeBin bin = list.get(position);
		ViewHolder holder;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notice_item_sys, null);
			
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			holder.button = (Button) convertView.findViewById(R.id.button);
			
			holder.type_TextView = (TextView)convertView.findViewById(R.id.type_TextView);
			holder.time_TextView = (TextView)convertView.findViewById(R.id.time_TextView);
			holder.message_TextView = (TextView)convertView.findViewById(R.id.message_TextView);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null entry is the load-more placeholder, so this row switches to the button layout
		// instead of notice text.
		if(bin == null)
		{
			showButton(true, holder);
		}
		else
		{
			showButton(false, holder);
			
			holder.type_TextView.setText(R.string.sys_message);
			holder.time_TextView.setText(bin.getTime());
			holder.message_TextView.setText(bin.getMessage());
		}
		
		
		convertView.setOnTouchListener(new View.OnTouchListener()
		{
			double downX;
			double upX;
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes every event, so the row's own click handling never runs;
				// taps are recognised here instead, on notice rows only (the "load more" row has none).
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					MyLog.log("DOWN");
					downX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					upX = event.getX();
					double moveDistance = upX - downX;
					// MOVE events also post IsRight once the finger is over 50 pixels right of the
					// press point, so one drag can post it several times.
					if (moveDistance > 50) {
						mHandler.sendEmptyMessage(NoticeActivity.IsRight);
					}
					MyLog.log("MOVE:" + moveDistance);
					break;
				case MotionEvent.ACTION_UP:
					MyLog.log("UP");
					upX = event.getX();
					double upDistance = upX - downX;
					
					String s = "dowx:"+downX+",upX:"+upX+",相减:"+upDistance;
					
					// Example: a press at x=100 and a release at x=180 give 80, a swipe that posts
					// IsRight. A release at x=105 gives 5, a tap that opens the notice. A
					// rightward move of 10 to 50 pixels, or a leftward move of 10 or more, does
					// nothing.
					if (upDistance > 50) {
						s = "滑动:" + s;
						mHandler.sendEmptyMessage(NoticeActivity.IsRight);
					} else if (bin != null && (Math.abs(upX - downX) >= 0)
							&& (Math.abs(upX - downX) < 10)) {
						s = "点击" +s;
						click();
					}
					MyLog.log("s:" +s);
					break;
				default:
					break;
				}
				return true;
			}
			// Uses the notice captured for this row's position and passes its title and message as
			// extras.
			private void click() {
				Intent in = new Intent(mContext, SysMessageActivity.class);
				in.putExtra("title", bin.getTitle());
				in.putExtra("message", bin.getMessage());
				mContext.startActivity(in);
			}
		});
		
		
		return convertView;
	}
	
	
	private void showButton(boolean b, ViewHolder holder)
	{
		if (b)
		{
			holder.linearLayout.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);

			// Reattached whenever a row shows the button; the click only posts MoveNotice, and the
			// Handler's owner decides what to load.
			addButtonListener(holder.button);
		} 
		else 
		{
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		}
	}
	private void addButtonListener(Button button)
	{
		button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mHandler.sendEmptyMessage(NoticeActivity.MoveNotice);
			}
		});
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
		public LinearLayout linearLayout;
		public Button button;
		private TextView type_TextView;
		private TextView time_TextView;
		private TextView message_TextView;
	}
	
	
	/**
	 * Appends the next page's notices after the current ones, then places the load-more marker
	 * again using the new page's PageBin. Calling notifyDataSetChanged is left to the caller.
	 */
	public void addBin(NoticeListBin bin)
	{
		this.bin = bin;
		for (NoticeBin b : bin.getPageList())
		{
			list.add(b);
		}
		addMoreButton();
	}


	/**
	 * Returns the live backing list, which may end with the null placeholder.
	 */
	public List<NoticeBin> getList()
	{
		return list;
	}


}

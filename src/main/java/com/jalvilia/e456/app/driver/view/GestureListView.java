/*
 * A ListView that passes its touches to a GestureDetector first. A fast horizontal fling posts
 * IsLeft or IsRight to the Handler given at construction, and a long press opens the context menu
 * of the touched row. A down press marks the touched row as pressed. The Handler receives only the
 * bare codes, with no row position attached.
 */
package com.jalvilia.e456.app.driver.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalvilia.e456.app.driver.help.MyLog;

public class GestureListView extends ListView {
	/**
	 * Private codes, so the receiving Handler has to match the literal values 101 for a left swipe
	 * and 102 for a right one.
	 */
	private static final int IsLeft = 101;
	private static final int IsRight = 102;

	/**
	 * Only a Context-and-Handler constructor exists, so the view can be created in code but not
	 * inflated from an XML layout, which needs a (Context, AttributeSet) constructor.
	 */
	public GestureListView(Context context,Handler h) {
		super(context);
		this.h = h;
	}

	private Handler h;
	
	/**
	 * Created during field initialization, before the constructor body sets h; h is read only when
	 * a fling arrives, by which time it has been set.
	 */
	private GestureDetector mLvDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
		private static final int SWIPE_MIN_DISTANCE = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		@Override
		public boolean onDown(MotionEvent e) {
			// pointToPosition gives an adapter position, so subtracting the first visible position
			// yields the child index. For example, position 12 with row 10 at the top is child 2.
			final int position = pointToPosition((int) e.getX(), (int) e.getY());
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child != null) {
					child.setPressed(true);
				}
			}
			// Returning true makes the detector claim every down event.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Either event can be null if the detector did not see the down; such a fling is only
			// logged.
			if (e1 == null) {
				MyLog.log("e1==null");
			} else if (e2 == null) {
				MyLog.log("e2==null");
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.i("GestureDemo", "ListView left");
				MyLog.log("left");
				h.sendEmptyMessage(IsLeft);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				MyLog.log("right");
				Log.i("GestureDemo", "ListView right");
				h.sendEmptyMessage(IsRight);
			}
			// Returns true for any fling, even one that matches neither swipe, so the up event
			// that ends it counts as claimed.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			System.out.println("Listview long press");
			int position = pointToPosition((int) e.getX(), (int) e.getY());
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child != null) {
					showContextMenuForChild(child);
				}
			}

		}
		
	});

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events the detector claims never reach ListView, so scrolling happens only through the
		// events it leaves unclaimed. An up event claimed by a fling reaches it as a cancel, which
		// releases the row that onDown pressed.
		if (mLvDetector.onTouchEvent(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
	
}

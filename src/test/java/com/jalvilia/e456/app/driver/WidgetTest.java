/*
 * Checks widget rules with Robolectric: PageBin's haveMore for given page numbers,
 * GetDateActivity's three wheels moved by touch drags, and the home list's PullDownView pulled to
 * different lengths while the server's data changes. Helper methods build MotionEvents at x = 20
 * and dispatch them straight to a view, so each gesture is a fixed series of down, move and up
 * events.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvilia.e456.app.driver.bin.PageBin;
import com.jalvilia.e456.app.driver.view.pulldown.PullDownView;
import com.jalvilia.e456.app.driver.view.pulldown.ScrollOverListView;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** Rules of the widgets and Bins that the jobs rest on: paging, the date wheels, the pull-down refresh. */
public class WidgetTest extends ServerCase {

	private static boolean haveMore(int current, int total) {
		// Only currentPage and totalPage are set, so the result depends on those two alone. For
		// example, (1, 2) gives true and (2, 2) gives false.
		String json = "{\"currentPage\":" + current + ",\"totalPage\":" + total + "}";
		return new Gson().fromJson(json, PageBin.class).haveMore();
	}

	@Test
	public void morePagesRemainOnlyBeforeTheLastPage() {
		assertTrue(haveMore(1, 2));
		assertFalse(haveMore(2, 2));
		// Zero pages, an empty result, also has no more pages.
		assertFalse(haveMore(0, 0));
	}

	/** One touch event at height y on the view. */
	private static void touch(View v, int action, float y) {
		// Down time and event time are both now, and the meta state is 0. recycle returns the
		// event to the pool once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger put down at height from, moved to to and lifted. */
	private static void drag(View v, float from, float to) {
		// There is a single move, so each drag jumps straight from from to to.
		touch(v, MotionEvent.ACTION_DOWN, from);
		touch(v, MotionEvent.ACTION_MOVE, to);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	@Test
	public void theDateWheelsKeepTheirRangeAndReturnTheCurrentItems() {
		Activity date = Robolectric.buildActivity(GetDateActivity.class).setup().get();
		View year = date.findViewById(R.id.year_wheel), month = date.findViewById(R.id.month_wheel);
		View day = date.findViewById(R.id.day_wheel);
		// Takes a wheel row as a fifteenth of the display height. The assert makes sure a tap at
		// middle - row still lands on the wheel.
		int row = date.getWindowManager().getDefaultDisplay().getHeight() / 15;
		float middle = year.getHeight() / 2f;
		assertTrue(middle > row);

		drag(year, middle, middle - 5 * row); // the year wheel ends at this year
		touch(year, MotionEvent.ACTION_DOWN, middle - row); // a tap on the row above: last year
		touch(year, MotionEvent.ACTION_UP, middle - row);
		drag(month, middle, middle - 3 * row); // three rows up from January
		drag(day, middle, middle + 2 * row); // nothing before the 1st
		drag(day, middle, middle - 40 * row); // the day wheel ends at 31, April at 30
		((GetDateActivity) date).confirm(null);

		Intent picked = shadowOf(date).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
		// Expected values: last year from the tap, month 1 + 3 = 4, and day 31 cut to 30 because
		// April has 30 days.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, picked.getIntExtra("y", 0));
		assertEquals(4, picked.getIntExtra("m", 0));
		assertEquals(30, picked.getIntExtra("d", 0));
	}

	@Test
	public void aPullPastTheHeaderOnTheHomeListRefreshesIt() {
		// Clears isOn and logs in, so the home screen loads its list from the server.
		HomeActivity.isOn = false;
		LoginService.saveData(HttpService.login(TEL, PWD));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The PullDownView is the first child of the list's layout.
		PullDownView pull = (PullDownView) ((ViewGroup) home.findViewById(R.id.listView_linearLayout)).getChildAt(0);
		ScrollOverListView list = pull.getListView();
		waitFor(() -> list.getAdapter() != null);
		TextView header = (TextView) pull.findViewById(R.id.pulldown_header_text);
		int h = home.getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		// Changed after the first load, so only a refreshed list can show the new start point.
		server.inquiry("5001").addProperty("startPoint", "长沙市岳麓区");
		ListAdapter before = list.getAdapter();

		drag(list, 10, 10 + h); // pulls the header half out: no refresh
		// Idling lets any posted header reset run. The header then shows the pull label again and
		// the adapter is still the same object.
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.pull_to_refresh), header.getText().toString());
		assertSame(before, list.getAdapter());

		// Holding the finger down without lifting it lets the test read the header mid-pull: 3 × h
		// is past the release threshold.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 10 + 3 * h);
		assertEquals(home.getString(R.string.release_to_refresh), header.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 10 + 3 * h);
		assertEquals(home.getString(R.string.refreshing), header.getText().toString());
		// The refresh ends by putting a new adapter on the list, so waiting for a change of
		// identity is enough.
		waitFor(() -> list.getAdapter() != before);
		// The first row, built by the new adapter, shows the changed start point, and the header
		// is back to its pull label.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("长沙市岳麓区", ((TextView) first.findViewById(R.id.startPoint)).getText().toString());
		assertEquals(home.getString(R.string.pull_to_refresh), header.getText().toString());
	}
}

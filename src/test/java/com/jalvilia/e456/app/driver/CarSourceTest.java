/*
 * Robolectric tests for the driver's car-source screens, opened from settings. The results are
 * checked against the car sources the test server holds for the seed driver. A fixed device
 * position in Guangzhou is set before each test and cleared after it. The location helper's static
 * client and address are reset so each test gets a fresh location. The helpers open the list,
 * long-press rows, pick from dialogs and confirm the publish dialog, and the asserts then read the
 * server's JSON.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvilia.e456.app.driver.help.LocationAddressHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** The driver's car sources, from the settings screen: list, page, see, publish, edit, delete. */
public class CarSourceTest extends ServerCase {

	@Before
	public void loginAndPlace() {
		login();
		LocationAddressHelp.mLocationClient = null;
		LocationAddressHelp.address = "";
		// Start address and locationCity come from this position, as in the publish checks.
		LocationClient.setDevicePosition(23.1324, 113.3291, "广东省", "广州市", "天河区", "天河路", "广州市天河区天河路");
	}

	@After
	public void noPlace() {
		LocationClient.clearDevicePosition();
	}

	private JsonArray sources() {
		// The server's own array, so sources added here are the ones the app will load.
		return server.driver(TEL).getAsJsonArray("carSources");
	}

	private JsonObject source(String id) {
		for (JsonElement e : sources()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static CarInfoMangerActivity list() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.carInfo(null);
		// carInfo starts the list screen synchronously, so no wait is needed.
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(CarInfoMangerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CarInfoMangerActivity.class, next).setup().get();
	}

	/** A long press on the row at the list position (the refresh header is position 0), then a choice in its dialog. */
	private static void longPress(ListView lv, int position, int choice) {
		// Calls the listener with a null view. Position 0 is the refresh header, so 1 is the first
		// source.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车源操作：", shadowOf(d).getTitle());
		// Choice 0 edits and choice 1 deletes, as the tests use it.
		shadowOf(d).clickOnItem(choice);
	}

	private static CarInfoReleaseActivity open(CarInfoMangerActivity m) {
		return Robolectric.buildActivity(CarInfoReleaseActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	private static void set(CarInfoReleaseActivity r, int id, String value) {
		((EditText) r.findViewById(id)).setText(value);
	}

	private static void pickFromList(CarInfoReleaseActivity r, int button, String title, String item) {
		r.findViewById(button).performClick();
		// Waits for the dialog with this title, because an older dialog may still be the latest.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		int i = 0;
		while (!item.equals(d.getListView().getAdapter().getItem(i).toString())) {
			i++;
		}
		shadowOf(d).clickOnItem(i);
		assertEquals(item, text(r, button));
	}

	private static void release(CarInfoReleaseActivity r, String question) {
		// Cleared so an earlier toast is not taken as this save's answer.
		ShadowToast.reset();
		r.findViewById(R.id.carinforelease_release_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void listsPagesShowsAndDeletesCarSources() throws Exception {
		// Nine copies of 9002 with ids 911 to 919 make eleven sources: a first page of ten and one
		// more.
		for (int i = 1; i <= 9; i++) {
			JsonObject c = source("9002").deepCopy();
			c.addProperty("id", "91" + i);
			sources().add(c);
		}
		CarInfoMangerActivity m = list();
		PullToRefreshListView ptr = m.findViewById(R.id.Carinfo_Listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> count(lv) == 10);
		// Pulling up loads the next page, which brings the eleventh row.
		pull(ptr, true);
		assertEquals(11, count(lv));

		// A tap shows the first car source, read-only.
		lv.performItemClick(null, 1, 0);
		// peek leaves the Intent queued for open below.
		Intent see = shadowOf(m).peekNextStartedActivity();
		assertEquals("See", see.getStringExtra("status"));
		assertEquals("9001", see.getStringExtra("ID"));
		CarInfoReleaseActivity r = open(m);
		waitFor(() -> text(r, R.id.car_se_sxiaoqu).equals("石牌街道"));
		assertEquals("车源详情", text(r, R.id.carinfo_release_title));
		assertEquals(View.GONE, r.findViewById(R.id.carinforelease_release_btn).getVisibility());
		assertEquals("广东省", text(r, R.id.car_se_sprovince));
		assertEquals("关山街道", text(r, R.id.car_se_exiaoqu));
		assertEquals("粤A12345", text(r, R.id.CarCode));
		assertEquals("解放", text(r, R.id.carbrand));

		// A long press on the second row deletes that one.
		longPress(lv, 2, 1);
		waitForToast(m.getString(R.string.suceess));
		assertNull(source("9002"));
		assertNotNull(source("9001"));
		assertEquals(10, sources().size());
		// The list then loads again, without the deleted row.
		waitFor(() -> count(lv) == 10);
	}

	@Test
	public void publishesANewCarSourceAndEditsOne() throws Exception {
		CarInfoMangerActivity m = list();
		ListView lv = ((PullToRefreshListView) m.findViewById(R.id.Carinfo_Listview)).getRefreshableView();
		// The seed driver starts with two sources.
		waitFor(() -> count(lv) == 2);

		m.Release(null);
		CarInfoReleaseActivity r = open(m);
		waitFor(() -> text(r, R.id.CarInfoRelease_Personphone).equals(TEL));
		assertEquals("张三", text(r, R.id.CarInfoRelease_Person));
		// Each address level loads only after the level above is chosen, so each choice waits for
		// its list.
		waitLoaded(r, "list1");
		r.StoProvince(null);
		choose(r, "广东省");
		waitLoaded(r, "list2");
		r.StoCity(null);
		choose(r, "广州市");
		waitLoaded(r, "list3");
		r.StoArea(null);
		choose(r, "天河区");
		waitLoaded(r, "list4");
		r.StoStreet(null);
		choose(r, "石牌街道");
		waitLoaded(r, "list5");
		r.EtoProvince(null);
		choose(r, "湖北省");
		waitLoaded(r, "list6");
		r.EtoCity(null);
		choose(r, "武汉市");
		set(r, R.id.CarCode, "粤B54321");
		set(r, R.id.CarLong, "7.6");
		set(r, R.id.Carweights, "10");
		set(r, R.id.CarSijiname, "李四");
		pickFromList(r, R.id.cartype, "车厢类型：", "平板车");
		pickFromList(r, R.id.carbrand, "车辆品牌：", "东风");
		// This source type needs a validity date, so the first publish is refused.
		r.findViewById(R.id.carinforelease_rediogbtn2).performClick();
		r.findViewById(R.id.carinforelease_release_btn).performClick();
		assertEquals("请选择有效时间", ShadowToast.getTextOfLatestToast());
		set(r, R.id.carinfo_youxiaotime, "2030-01-01");
		release(r, "确定发布车源吗？");
		waitForToast(r.getString(R.string.suceess));
		assertEquals(3, sources().size());
		JsonObject c = sources().get(2).getAsJsonObject();
		assertEquals("广东省 广州市 天河区 石牌街道", c.get("startAddress").getAsString());
		assertEquals("湖北省 武汉市", c.get("endAddress").getAsString());
		// The plate number is stored under carWidth.
		assertEquals("粤B54321", c.get("carWidth").getAsString());
		assertEquals("平板车", c.get("carType").getAsString());
		assertEquals("东风", c.get("carBrand").getAsString());
		assertEquals("李四", c.get("dname").getAsString());
		assertEquals("即时空车", c.get("sourceType").getAsString());
		assertEquals("2", c.get("indiactionType").getAsString());
		assertEquals("2030-01-01", c.get("expirydate").getAsString());
		assertEquals("广东省广州市", c.get("locationCity").getAsString());

		// Edit the first one: its addresses stay as loaded until the province is picked again.
		longPress(lv, 1, 0);
		Intent edit = shadowOf(m).peekNextStartedActivity();
		assertEquals("update", edit.getStringExtra("status"));
		CarInfoReleaseActivity e = open(m);
		waitFor(() -> text(e, R.id.CarCode).equals("粤A12345"));
		assertEquals("修改车源", text(e, R.id.carinfo_release_title));
		e.StoCity(null);
		// On an edited source the city cannot be changed before the province is picked again.
		assertEquals("请重新从省份选起", ShadowToast.getTextOfLatestToast());
		set(e, R.id.CarLong, "12");
		set(e, R.id.CarCode, "粤A88888");
		// The toggle switches to 常跑路线, which hides the date field.
		e.findViewById(R.id.mTogBtn).performClick();
		assertEquals(View.GONE, e.findViewById(R.id.time_layout).getVisibility());
		release(e, "确定修改车源吗？");
		waitForToast(e.getString(R.string.suceess));
		JsonObject first = source("9001");
		assertEquals("12", first.get("carLength").getAsString());
		assertEquals("粤A88888", first.get("carWidth").getAsString());
		assertEquals("常跑路线", first.get("sourceType").getAsString());
		assertEquals("广东省 广州市 天河区 石牌街道", first.get("startAddress").getAsString());
		assertEquals(3, sources().size());

		// A save that gets no answer is not reported as done.
		String url = HttpUtil.Url;
		// Points requests at DOWN for one save and restores the URL in finally so later tests are
		// unaffected.
		HttpUtil.Url = DOWN;
		try {
			release(e, "确定修改车源吗？");
			waitForToast(e.getString(R.string.playerror));
		} finally {
			HttpUtil.Url = url;
		}
	}

	@Test
	public void aFailedLoadOrPullEndsAndALaterPullUpShowsThePage() throws Exception {
		// The first load fails with a toast and the later pull-down must end as well. Once the URL
		// is restored, a pull-up shows the two sources.
		HttpUtil.Url = DOWN;
		CarInfoMangerActivity m = list();
		PullToRefreshListView ptr = m.findViewById(R.id.Carinfo_Listview);
		waitForToast(m.getString(R.string.network_error));
		pull(ptr, false);
		HttpUtil.Url = server.url();
		pull(ptr, true);
		assertEquals(2, count(ptr.getRefreshableView()));
	}
}

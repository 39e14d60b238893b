/*
 * Tests the goods list and its filter screen against the test server's listings, ids 7001 to 7011,
 * from which every expected id list follows. The list screen starts the filter screen, whose
 * result goes back through receiveResult, and the list reloads with those conditions. pull with
 * true loads the next page and with false reloads from the first. The filter screen's state
 * carries over between openings, and the static firstSearch flag is set back to true before each
 * test.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvilia.e456.app.driver.bin.HuoListBin;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** The goods list (home screen's goods button): paging, the filter with its four-level pickers, a listing, dialling. */
public class GoodsTest extends ServerCase {

	@Before
	public void loginAndReset() {
		login();
		HuoInfoSelectActivity.firstSearch = true;
	}

	/**
	 * Collects the id of each HuoListBin in the adapter, in order.
	 */
	private static List<String> ids(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < count(lv); i++) {
			l.add(((HuoListBin) adapter(lv).getItem(i)).getId());
		}
		return l;
	}

	private static HuoInfoManagerActivity goods() {
		return Robolectric.buildActivity(HuoInfoManagerActivity.class).setup().get();
	}

	private static PullToRefreshListView ptr(HuoInfoManagerActivity a) {
		return a.findViewById(R.id.Huoinfo_Listview);
	}

	private static HuoInfoSelectActivity openFilter(HuoInfoManagerActivity a) {
		a.Serach(null);
		// peek leaves the Intent queued, because search takes it with getNextStartedActivity to
		// pair the result with its request.
		Intent next = shadowOf(a).peekNextStartedActivity();
		assertEquals(HuoInfoSelectActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HuoInfoSelectActivity.class, next).setup().get();
	}

	private static void search(HuoInfoManagerActivity a, HuoInfoSelectActivity f) {
		// Serach ends the filter screen with a result, which is then delivered to the list screen
		// so it reloads.
		f.Serach(null);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), shadowOf(f).getResultCode(),
				shadowOf(f).getResultIntent());
	}

	/** Picks 广东省 广州市 as the start, each level once its list has loaded. */
	private static void startInGuangzhou(HuoInfoSelectActivity f) {
		waitLoaded(f, "list1");
		f.StoProvince(null);
		choose(f, "广东省");
		waitLoaded(f, "list2");
		f.StoCity(null);
		choose(f, "广州市");
	}

	private static void pickTime(HuoInfoSelectActivity f, int button, String label) {
		f.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		int i = 0;
		// Finds the dialog item whose text equals label and clicks that position, then checks the
		// button shows the label.
		while (!label.equals(d.getListView().getAdapter().getItem(i).toString())) {
			i++;
		}
		shadowOf(d).clickOnItem(i);
		assertEquals(label, text(f, button));
	}

	@Test
	public void listsPagesFiltersAndOpensAListing() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.HuoYuan(null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HuoInfoManagerActivity.class.getName(), next.getComponent().getClassName());
		HuoInfoManagerActivity a = Robolectric.buildActivity(HuoInfoManagerActivity.class, next).setup().get();
		ListView lv = ptr(a).getRefreshableView();
		waitFor(() -> count(lv) == 10);
		pull(ptr(a), true);
		// The first page holds 10 listings, and one pull-up adds the 11th, the last.
		assertEquals(11, count(lv));

		// Regular goods from 广东省 广州市 天河区, posted today.
		HuoInfoSelectActivity f = openFilter(a);
		startInGuangzhou(f);
		waitLoaded(f, "list3");
		f.StoArea(null);
		choose(f, "天河区");
		// ckbox1 alone keeps regular goods; with posting date today, only 7001 remains.
		f.findViewById(R.id.huoinfoselect_ckbox1).performClick();
		pickTime(f, R.id.huoinfoselect_stime, "今天");
		// The time dialog's title is checked after the choice, from the latest dialog.
		assertEquals(f.getString(R.string.huoinfo_stime), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		search(a, f);
		waitFor(() -> ids(lv).equals(Arrays.asList("7001")));

		// The row opens the listing; the row's button and the listing's dial the shipper.
		View row = adapter(lv).getView(0, null, lv);
		// A row click starts the detail screen with the listing id in ID.
		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HuoInfoDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7001", detail.getStringExtra("ID"));
		// The row's button dials the shipper with ACTION_DIAL.
		row.findViewById(R.id.adapter_huoinfo_kefu).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:02088886666", call.getDataString());

		HuoInfoDetailedActivity d = Robolectric.buildActivity(HuoInfoDetailedActivity.class, detail).setup().get();
		// The detail fields fill once the listing has been fetched.
		waitFor(() -> text(d, R.id.huoinfodetailed_phone).equals("02088886666"));
		assertEquals("电子产品", text(d, R.id.huoinfodetailed_huoName));
		assertEquals("8吨", text(d, R.id.huoinfodetailed_huoNum));
		assertEquals("常规货源", text(d, R.id.huoinfodetailed_huoType));
		assertEquals("广州华南电子有限公司", text(d, R.id.huoinfodetailed_person));
		d.ToPhone(null);
		assertEquals("tel:02088886666", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void pullUpStopsAtTheLastPageAndPullDownStartsAgain() throws Exception {
		HuoInfoManagerActivity a = goods();
		ListView lv = ptr(a).getRefreshableView();
		waitFor(() -> count(lv) == 10);
		pull(ptr(a), true);
		pull(ptr(a), true);
		// A second pull-up at the last page adds nothing; the count stays 11 with 7011 last.
		assertEquals(11, count(lv));
		assertEquals("7011", ids(lv).get(10));
		// Pulling down reloads the first page, after which pulling up works again.
		pull(ptr(a), false);
		assertEquals(10, count(lv));
		pull(ptr(a), true);
		assertEquals(11, count(lv));
	}

	@Test
	public void eachFilterNarrowsTheListAndIsKeptForTheNextSearch() throws Exception {
		HuoInfoManagerActivity a = goods();
		ListView lv = ptr(a).getRefreshableView();
		waitFor(() -> count(lv) == 10);

		// Levels are sent with no separator; the stored addresses have spaces.
		HuoInfoSelectActivity f = openFilter(a);
		waitLoaded(f, "list5");
		f.EtoProvince(null);
		choose(f, "湖北省");
		waitLoaded(f, "list6");
		f.EtoCity(null);
		choose(f, "武汉市");
		// Return address 湖北省 武汉市 alone matches four listings.
		search(a, f);
		waitFor(() -> ids(lv).equals(Arrays.asList("7001", "7005", "7006", "7010")));

		// Reopened, the screen shows the last filter, and each added condition narrows it.
		f = openFilter(a);
		// Reopening shows the previous city choice.
		assertEquals("武汉市", text(f, R.id.huo_se_ecity));
		// Ticking ckbox2 narrows the Wuhan listings to 7005 and 7010.
		f.findViewById(R.id.huoinfoselect_ckbox2).performClick();
		search(a, f);
		waitFor(() -> ids(lv).equals(Arrays.asList("7005", "7010")));

		f = openFilter(a);
		assertTrue(((CheckBox) f.findViewById(R.id.huoinfoselect_ckbox2)).isChecked());
		// The day range 10天以上 leaves only 7010.
		pickTime(f, R.id.huoinfoselect_stime, "10天以上");
		search(a, f);
		waitFor(() -> ids(lv).equals(Arrays.asList("7010")));

		// Both boxes ticked means any type; "所有" drops the day range again.
		f = openFilter(a);
		assertEquals("10天以上", text(f, R.id.huoinfoselect_stime));
		// Ticking ckbox1 as well, with time 所有, brings back all four Wuhan ids.
		f.findViewById(R.id.huoinfoselect_ckbox1).performClick();
		pickTime(f, R.id.huoinfoselect_stime, "所有");
		search(a, f);
		waitFor(() -> ids(lv).equals(Arrays.asList("7001", "7005", "7006", "7010")));

		// Leaving the goods screen starts the next filter afresh: "regular" alone means regular goods only.
		a.Fanhui(null);
		HuoInfoManagerActivity b = goods();
		ListView lv2 = ptr(b).getRefreshableView();
		waitFor(() -> count(lv2) == 10);
		f = openFilter(b);
		assertFalse(((CheckBox) f.findViewById(R.id.huoinfoselect_ckbox2)).isChecked());
		f.findViewById(R.id.huoinfoselect_ckbox1).performClick();
		search(b, f);
		waitFor(() -> ids(lv2).equals(Arrays.asList("7001", "7003", "7004", "7006", "7008", "7009", "7011")));
	}

	@Test
	public void theFourLevelPickersGoInOrderAndANewParentClearsTheLevelsBelow() throws Exception {
		HuoInfoManagerActivity a = goods();
		ListView lv = ptr(a).getRefreshableView();
		waitFor(() -> count(lv) == 10);
		HuoInfoSelectActivity f = openFilter(a);
		String select = f.getString(R.string.Select);

		f.StoCity(null);
		// Opening the city picker before any province gives a toast asking for the province.
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
		startInGuangzhou(f);
		waitLoaded(f, "list3");
		f.StoArea(null);
		choose(f, "天河区");
		waitLoaded(f, "list4");
		f.StoStreet(null);
		choose(f, "石牌街道");
		assertEquals("石牌街道", text(f, R.id.huo_se_sxiaoqu));

		// Another province: city, district and street go back to "请选择", and the cities are the new province's.
		f.StoProvince(null);
		choose(f, "湖北省");
		// Changing the province resets the three lower levels to the Select text.
		assertEquals(select, text(f, R.id.huo_se_scity));
		assertEquals(select, text(f, R.id.huo_se_scountry));
		assertEquals(select, text(f, R.id.huo_se_sxiaoqu));
		f.StoArea(null);
		// District before city is refused the same way.
		assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
		waitLoaded(f, "list2");
		f.StoCity(null);
		choose(f, "武汉市");
		// SelectDataActivity.list is read statically and holds the list last shown, here 湖北省's two
		// cities.
		assertEquals(Arrays.asList("武汉市", "宜昌市"), SelectDataActivity.list);
		waitLoaded(f, "list3");
		f.StoArea(null);
		choose(f, "洪山区");
		waitLoaded(f, "list4");
		f.StoStreet(null);
		choose(f, "珞南街道");

		// All four levels go into the filter; no listing is that precise, so the list empties.
		search(a, f);
		// A filter down to the street matches no listing, so the list empties.
		waitFor(() -> count(lv) == 0);
	}

	@Test
	public void afterAFailedFirstLoadThePullsEndAndAPullUpFillsTheList() throws Exception {
		// The URL points at DOWN before the screen is built, so the first load fails with the
		// network error toast.
		HttpUtil.Url = DOWN;
		HuoInfoManagerActivity a = goods();
		waitForToast(a.getString(R.string.network_error));
		// Both pulls must finish even though nothing has loaded yet.
		pull(ptr(a), false);
		pull(ptr(a), true);
		HttpUtil.Url = server.url();
		pull(ptr(a), true);
		// With the URL restored, a pull-up on the empty list loads a page of 10.
		assertEquals(10, count(ptr(a).getRefreshableView()));
	}

	@Test
	public void aStartAddressResetBeforeASearchIsNotRestoredFromTheOneBefore() throws Exception {
		HuoInfoManagerActivity a = goods();
		HuoInfoSelectActivity f = openFilter(a);
		startInGuangzhou(f);
		search(a, f);
		f = openFilter(a);
		// Startaddress_reset clears the start before the search, so reopening must not bring back
		// 广州市 from the search before.
		f.Startaddress_reset(null);
		search(a, f);
		f = openFilter(a);
		assertEquals(f.getString(R.string.Select), text(f, R.id.huo_se_scity));
	}
}

/*
 * Exercises the driver's profile screens: the truck form, the driver form and the document photos,
 * reached from the home screen's user menu, from its banner, or built straight after login. Each
 * screen loads server data in the background and switches between view mode and edit mode with
 * change(null); the pickers it starts for a result are built by pick, acted on, and their result
 * fed back to it. Assertions then read the server's copy of the driver through server.driver(TEL),
 * so they check what a save actually sent. Cached statics in DownboxService and UploadThread are
 * cleared before every test so values from one test do not carry into the next.
 */
package com.jalvilia.e456.app.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.jalvilia.e456.app.driver.help.PhotoHelp;
import com.jalvilia.e456.app.driver.thread.UploadThread;
import com.jalvilia.e456.app.driver.view.MyDialog;
import com.jalvilia.e456.app.driver.view.pulldown.PullDownView;
import com.jalvilia.e456.app.driver.wheel.WheelView;
import com.jalvilia.test.service.DownboxService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.LoginService;

/** The profile jobs of the home screen's user menu: the truck, the driver's data, the document photos. */
public class ProfileTest extends ServerCase {

	/**
	 * Toast text shown when an empty document slot is tapped in view mode; it is compared
	 * character for character.
	 */
	private static final String EMPTY_SLOT = "未上传证件,请点击修改按钮后，再点击图片上传证件";

	@Before
	public void freshStatics() {
		// The statics reset here would otherwise carry over between tests run in the same JVM.
		HomeActivity.isOn = false;
		DownboxService.truckBrands = null;
		DownboxService.truckDescriptions = null;
		UploadThread.bitmap = null;
	}

	private static HomeActivity home() {
		login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The list area's first child is a PullDownView; waiting until its list has an adapter
		// lets the home screen's first load finish, so later dialogs and started screens do not
		// mix with it.
		PullDownView inquiries = (PullDownView) ((ViewGroup) home.findViewById(R.id.listView_linearLayout)).getChildAt(0);
		waitFor(() -> inquiries.getListView().getAdapter() != null);
		return home;
	}

	/** Taps the user button, then a row of the menu it shows, and builds the screen the row opens. */
	private static <T extends Activity> T fromMenu(HomeActivity home, int row, Class<T> screen) {
		home.findViewById(R.id.user_ImageButton).performClick();
		// The menu may appear only after work posted by the click, so the test waits for a
		// MyDialog that is both the latest dialog and showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
		// row is a view id inside the menu dialog, such as R.id.car_linearLayout; idling lets the
		// click start its screen.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		ShadowLooper.idleMainLooper();
		return open(home, screen);
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Consumes the next started intent and requires it to target screen before building that
		// screen from it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Builds the screen `from` started for a result, lets the user act on it, and hands its result back. */
	private static <T extends Activity> void pick(Activity from, Class<T> screen, Consumer<T> user) {
		// The picker may be started only after background work, so the test peeks without
		// consuming until it appears, then consumes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent asked = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), asked.getComponent().getClassName());
		T picker = Robolectric.buildActivity(screen, asked).setup().get();
		user.accept(picker);
		// The user's action must finish the picker; its result code and intent are then delivered
		// to from, and idling lets from's result handling run.
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private static void choose(SelectDataActivity s, String row) {
		ListView l = (ListView) s.findViewById(R.id.select_data_listView);
		for (int i = 0; i < l.getCount(); i++) {
			// Items are matched by equals against the row string, so the adapter's items must be
			// Strings; performItemClick with a null view fires the list's item listener for
			// position i with id i.
			if (row.equals(l.getItemAtPosition(i))) {
				l.performItemClick(null, i, i);
				return;
			}
		}
		fail("no row " + row);
	}

	private static EditText edit(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private static ImageView image(Activity a, int id) {
		return (ImageView) a.findViewById(id);
	}

	/** A field of the seed driver's truck as the server holds it. */
	private String truck(String key) {
		// Reads the server's stored truck, not the screen, so it proves what a save sent; it
		// throws if the truck object or key is missing.
		return server.driver(TEL).getAsJsonObject("truck").get(key).getAsString();
	}

	/** Waits until the wait dialog that the screen's loading showed is closed. */
	private static void loaded() {
		// Must run right after the screen is built, while the latest dialog is its wait dialog;
		// called later, it would wait on whichever dialog came last.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
	}

	private static void picture(File f, int w, int h) throws IOException {
		f.getParentFile().mkdirs();
		// Writes a black w-by-h JPEG; only its size matters, for example 300x200 lets a later
		// check find width 300 after download.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** Taps the picture of the first cell of the image picker's grid (a folder, then a photo). */
	private static void tapFirst(GridView grid) {
		// Each call asks the adapter for a fresh cell view and clicks its picture, so calling it
		// twice first opens the first folder and then picks its first photo.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView1).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void editsTheTruckAndReopeningShowsWhatTheServerKept() {
		HomeActivity home = home();
		ChangeCarAcitivity car = fromMenu(home, R.id.car_linearLayout, ChangeCarAcitivity.class);
		// The form is filled only after the server replies, so the test waits for the plate number
		// before reading other fields.
		waitFor(() -> text(car, R.id.editText_2).equals("粤A12345"));
		assertEquals("860000000000001", text(car, R.id.editText_1));
		assertEquals("2015-03-01", text(car, R.id.textView_1));
		assertEquals("解放", text(car, R.id.textView_3));

		// The first change(null) enters edit mode; the pickers stay shut without it.
		car.change(null);
		car.getCarDate(null);
		// Wheel items are indexes: year index 2018 - 1964 = 54, month index 5 and day index 14
		// give "2018-06-15", which is checked below.
		pick(car, GetDateActivity.class, d -> {
			((WheelView) d.findViewById(R.id.year_wheel)).setCurrentItem(2018 - 1964);
			((WheelView) d.findViewById(R.id.month_wheel)).setCurrentItem(5);
			((WheelView) d.findViewById(R.id.day_wheel)).setCurrentItem(14);
			d.confirm(null);
		});
		car.selectBrandData(null);
		pick(car, SelectDataActivity.class, s -> choose(s, "东风"));
		car.selectModelsData(null);
		pick(car, SelectDataActivity.class, s -> choose(s, "冷藏车"));
		car.SelectLocation(null);
		// The map picker takes the point where the map stops and confirms it through the info
		// window, which the test waits for and then clicks.
		pick(car, CargoAddressMapActivity.class, m -> {
			BaiduMap map = ((MapView) m.findViewById(R.id.cargo_bmapview)).getMap();
			// Moving to 31.2397,121.5055 sets the address shown in editText_10 and the point saved
			// as "31.2397,121.5055".
			map.performMapMove(new LatLng(31.2397, 121.5055));
			waitFor(() -> map.getShownInfoWindow() != null);
			map.performInfoWindowClick();
		});
		assertEquals("2018-06-15", text(car, R.id.textView_1));
		assertEquals("东风", text(car, R.id.textView_3));
		assertEquals("冷藏车", text(car, R.id.textView_4));
		assertEquals("上海市 浦东新区", text(car, R.id.editText_10));
		edit(car, R.id.editText_2).setText("粤B54321");
		edit(car, R.id.editText_7).setText("20");

		// The second change(null) saves; on success a toast shows and the button goes back to the
		// change label.
		car.change(null);
		waitForToast(car.getString(R.string.suceess));
		assertEquals(car.getString(R.string.change), text(car, R.id.button));
		assertEquals("粤B54321", truck("truckNo"));
		assertEquals("2018-06-15", truck("truckPayTime"));
		// The licence date was not edited, so the server keeps the value it already held.
		assertEquals("2015-03-10", truck("licensePlateTime"));
		assertEquals("东风", truck("truckBrand"));
		assertEquals("冷藏车", truck("truckDescription"));
		assertEquals("20", truck("towWeight"));
		assertEquals("上海市 浦东新区", truck("carLocation"));
		assertEquals("31.2397,121.5055", truck("carLocationPoint"));

		// Reopening from the menu reloads from the server, so these values prove the save went
		// through.
		ChangeCarAcitivity again = fromMenu(home, R.id.car_linearLayout, ChangeCarAcitivity.class);
		waitFor(() -> text(again, R.id.editText_2).equals("粤B54321"));
		assertEquals("2018-06-15", text(again, R.id.textView_1));
		assertEquals("冷藏车", text(again, R.id.textView_4));
		assertEquals("20", text(again, R.id.editText_7));
		assertEquals("上海市 浦东新区", text(again, R.id.editText_10));
	}

	@Test
	public void truckFieldsAreLockedInViewModeTypedInEditModeAndARefusedSaveStaysInEditMode() {
		login();
		// Built straight after login, without the home screen, to check the modes alone.
		ChangeCarAcitivity car = Robolectric.buildActivity(ChangeCarAcitivity.class).setup().get();
		waitFor(() -> text(car, R.id.editText_2).equals("粤A12345"));
		int[] boxes = { R.id.editText_2, R.id.editText_3, R.id.editText_4, R.id.editText_5, R.id.editText_6,
				R.id.editText_7, R.id.editText_8, R.id.editText_9, R.id.editText_10 };
		// In view mode every box has TYPE_NULL, so the keyboard cannot type into it.
		for (int id : boxes) {
			assertEquals(InputType.TYPE_NULL, edit(car, id).getInputType());
		}
		// The location control is hidden and imageView_1 has no drawable in view mode; edit mode
		// shows the control and gives imageView_4 a drawable.
		assertEquals(View.GONE, car.findViewById(R.id.Changecar_location).getVisibility());
		assertNull(image(car, R.id.imageView_1).getDrawable());
		// the pickers stay shut in view mode
		car.getCarDate(null);
		car.selectBrandData(null);
		ShadowLooper.idleMainLooper();
		// Neither picker started a screen while in view mode.
		assertNull(shadowOf(car).getNextStartedActivity());

		car.change(null);
		int text = InputType.TYPE_CLASS_TEXT, number = InputType.TYPE_CLASS_NUMBER;
		int decimal = number | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		// Edit mode gives each box its own input type, in the order of boxes: text for the plate,
		// then number, three decimals, two numbers and two texts.
		int[] types = { text, number, decimal, decimal, decimal, number, number, text, text };
		for (int i = 0; i < boxes.length; i++) {
			assertEquals(types[i], edit(car, boxes[i]).getInputType());
		}
		assertEquals(View.VISIBLE, car.findViewById(R.id.Changecar_location).getVisibility());
		assertNotNull(image(car, R.id.imageView_4).getDrawable());
		assertEquals(car.getString(R.string.changeOk), text(car, R.id.button));

		// An empty plate is refused with a toast; the screen stays in edit mode with its input
		// types, and the server keeps the old plate.
		edit(car, R.id.editText_2).setText("");
		car.change(null);
		waitForToast("请输入车牌");
		assertEquals(car.getString(R.string.changeOk), text(car, R.id.button));
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit(car, R.id.editText_3).getInputType());
		assertEquals("粤A12345", truck("truckNo"));
	}

	@Test
	public void editsTheDriversDataFromTheMenu() {
		HomeActivity home = home();
		ChangePeopleAcitivity p = fromMenu(home, R.id.people_linearLayout, ChangePeopleAcitivity.class);
		// The form fills in after the server replies, so the test waits for the driver's name.
		waitFor(() -> text(p, R.id.textView_5).equals("张三"));
		assertEquals("男", text(p, R.id.textView));
		assertEquals("广州-武汉", text(p, R.id.textView_2));
		assertEquals("12345678", text(p, R.id.textView_3));
		assertEquals("13800000001", text(p, R.id.textView_11));
		// perple_zjshenhe and perple_uertype show labels chosen from the login data; with the
		// server's default data they are people16 and people20.
		assertEquals(p.getString(R.string.people16), text(p, R.id.perple_zjshenhe));
		assertEquals(p.getString(R.string.people20), text(p, R.id.perple_uertype));
		assertEquals(InputType.TYPE_NULL, edit(p, R.id.textView_3).getInputType());

		p.change(null);
		// Edit mode turns textView_3 into a text field.
		assertEquals(InputType.TYPE_CLASS_TEXT, edit(p, R.id.textView_3).getInputType());
		p.selectData(null);
		// The sex comes from the picker, not from typing; the choice is saved under the server's
		// age key.
		pick(p, SelectDataActivity.class, s -> choose(s, "女"));
		edit(p, R.id.textView_2).setText("深圳-上海");
		edit(p, R.id.textView_3).setText("87654321");
		edit(p, R.id.textView_4).setText("440106199002021234");
		edit(p, R.id.textView_5).setText("张三丰");
		edit(p, R.id.editText_1).setText("440106199002025678");
		// The second change(null) saves and returns the form to view mode.
		p.change(null);
		waitForToast("修改成功");
		assertEquals(InputType.TYPE_NULL, edit(p, R.id.textView_3).getInputType());
		assertEquals(p.getString(R.string.change), text(p, R.id.button));

		JsonObject d = server.driver(TEL).getAsJsonObject("driver");
		assertEquals("女", d.get("age").getAsString());
		assertEquals("深圳-上海", d.get("intendedDirection").getAsString());
		assertEquals("87654321", d.get("qq").getAsString());
		assertEquals("440106199002021234", d.get("cardNo").getAsString());
		assertEquals("张三丰", d.get("driverName").getAsString());
		assertEquals("440106199002025678", d.get("driverLicense").getAsString());
	}

	@Test
	public void theVerificationLabelFollowsTheLoginAndOpensTheDocumentsAndTheGuaranteeOpensItsPage() {
		// Setting bak3 to "N" and the driver's bak2 to "1" before login switches the two labels to
		// people17 and people21.
		server.driver(TEL).addProperty("bak3", "N");
		server.driver(TEL).getAsJsonObject("driver").addProperty("bak2", "1");
		login();
		ChangePeopleAcitivity p = Robolectric.buildActivity(ChangePeopleAcitivity.class).setup().get();
		waitFor(() -> text(p, R.id.textView_5).equals("张三"));
		assertEquals(p.getString(R.string.people17), text(p, R.id.perple_zjshenhe));
		assertEquals(p.getString(R.string.people21), text(p, R.id.perple_uertype));
		// view mode: the sex picker stays shut
		p.selectData(null);
		// In view mode the sex picker stays shut.
		assertNull(shadowOf(p).getNextStartedActivity());

		// In view mode the verification label opens ChangeProofAcitivity, and the guarantee row
		// asks the system to view a page through ACTION_VIEW.
		p.findViewById(R.id.perple_zjshenhe).performClick();
		assertEquals(ChangeProofAcitivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		p.findViewById(R.id.people_baozhang).performClick();
		Intent page = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.logistics.example/news/news_bzbar.html", page.getDataString());
	}

	@Test
	public void uploadsDocumentPhotosFromTheGalleryAndTheCameraAndReopeningDownloadsThem() throws IOException {
		// With bak3 set to "N" the home screen shows the banner that opens the document screen.
		server.driver(TEL).addProperty("bak3", "N");
		HomeActivity home = home();
		View banner = home.findViewById(R.id.carIsApply_linearLayout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		ChangeProofAcitivity proof = open(home, ChangeProofAcitivity.class);
		// With no documents on the server all four image views stay hidden once the wait dialog
		// has closed.
		loaded();
		for (int id : new int[] { R.id.imageView_1, R.id.imageView_2, R.id.imageView_3, R.id.imageView_4 }) {
			assertEquals(View.GONE, proof.findViewById(id).getVisibility());
		}

		// Edit mode first, then upload1 asks where the photo comes from.
		proof.change(null);
		proof.upload1(null);
		pick(proof, SelectDataActivity.class, s -> choose(s, "本地照片"));
		// The photo is written after the source is chosen but before the image picker is built, so
		// the picker can find it.
		picture(new File(Environment.getExternalStorageDirectory(), "DCIM/card.jpg"), 300, 200);
		pick(proof, SelectImageActivity.class, g -> {
			GridView grid = (GridView) g.findViewById(R.id.image_gridView);
			waitFor(() -> grid.getAdapter() != null);
			tapFirst(grid);
			tapFirst(grid);
		});
		// The upload runs in the background; when it is done slot 1 shows, its placeholder text
		// hides, and the server holds a file under the proofStr1 name.
		waitFor(() -> proof.findViewById(R.id.imageView_1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, proof.findViewById(R.id.textView_1).getVisibility());
		assertNotNull(server.file(TEL, proof.getString(R.string.proofStr1)));

		proof.upload2(null);
		pick(proof, SelectDataActivity.class, s -> choose(s, "拍照"));
		// Choosing the camera starts an ACTION_IMAGE_CAPTURE intent; the test plays the camera by
		// writing a 1600x1200 photo to PhotoHelp.strImgPath and returning RESULT_OK with no data,
		// so the screen reads the file at that path.
		Intent camera = shadowOf(proof).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(PhotoHelp.strImgPath), 1600, 1200);
		shadowOf(proof).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> proof.findViewById(R.id.imageView_2).getVisibility() == View.VISIBLE);
		// a photo wider than the screen is sent shrunk toward the screen's width, not at 0x0 (full size)
		BufferedImage kept = ImageIO.read(new ByteArrayInputStream(server.file(TEL, proof.getString(R.string.proofStr2))));
		int screen = proof.getWindowManager().getDefaultDisplay().getWidth();
		// The stored width must lie between the screen width and 1600, for example anything from
		// 480 to 1599 on a screen 480 wide.
		assertTrue(kept.getWidth() + " for a screen of " + screen, kept.getWidth() < 1600 && kept.getWidth() >= screen);
		// After an upload the server's bak3 reads "P".
		assertEquals("P", server.driver(TEL).get("bak3").getAsString());

		// Reopening downloads the held photos: slot 1 at its uploaded width of 300, slot 2 at the
		// shrunk width, and slot 3 still empty with its placeholder text showing.
		ChangeProofAcitivity again = fromMenu(home, R.id.proof_linearLayout, ChangeProofAcitivity.class);
		loaded();
		assertEquals(300, ((BitmapDrawable) image(again, R.id.imageView_1).getDrawable()).getBitmap().getWidth());
		assertEquals(kept.getWidth(), ((BitmapDrawable) image(again, R.id.imageView_2).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, again.findViewById(R.id.imageView_3).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.textView_3).getVisibility());
	}

	@Test
	public void inViewModeATapShowsTheHeldPhotoLargeOrSaysTheSlotIsEmpty() throws IOException {
		login();
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		String name = RuntimeEnvironment.getApplication().getString(R.string.proofStr3);
		// Puts a 120x80 JPEG on the server as base64 under the proofStr3 name, bypassing the
		// screen, so the document screen finds slot 3 filled when it loads.
		new HttpService().upload(1, Base64.getEncoder().encodeToString(jpg.toByteArray()), name, "p.jpg");
		ChangeProofAcitivity proof = Robolectric.buildActivity(ChangeProofAcitivity.class).setup().get();
		loaded();
		ImageView held = image(proof, R.id.imageView_3);
		assertEquals(View.VISIBLE, held.getVisibility());
		assertEquals(View.GONE, proof.findViewById(R.id.imageView_1).getVisibility());

		// In view mode a tap on a filled slot opens a dialog whose content's first child shows the
		// same drawable.
		proof.upload3(null);
		Dialog large = ShadowDialog.getLatestDialog();
		assertTrue(large.isShowing());
		ImageView shown = (ImageView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(held.getDrawable(), shown.getDrawable());

		// A tap on an empty slot in view mode only shows EMPTY_SLOT and starts nothing; after
		// change(null) the same tap starts the source picker.
		proof.upload1(null);
		assertEquals(EMPTY_SLOT, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(proof).getNextStartedActivity());
		proof.change(null);
		proof.upload1(null);
		assertEquals(SelectDataActivity.class.getName(), shadowOf(proof).getNextStartedActivity().getComponent().getClassName());
	}
}

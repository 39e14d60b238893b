package host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.http.HttpUtil;

import stubserver.FreightServer;

/**
 * The start (Robolectric is this app's host here; this is no test): starts the replacement server on a free
 * loopback port, points the app at it, launches the manifest's launcher activity, saves a picture of its first
 * screen as target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		FreightServer server = FreightServer.start(0);
		HttpUtil.Url = server.url();
		System.out.println("server: " + server.url());
		Activity app = Robolectric.buildActivity(Activity.class).get();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		ShadowLooper.idleMainLooper();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screen: " + launcher.getName() + ", picture: " + out.getAbsolutePath());
		printTexts(root);
		server.stop();
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().length() > 0 ? t.getText().toString() : "" + t.getHint();
			if (!s.equals("null")) {
				System.out.println("  " + s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}

}

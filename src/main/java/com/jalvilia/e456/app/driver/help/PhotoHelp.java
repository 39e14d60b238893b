package com.jalvilia.e456.app.driver.help;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照: starts the camera for request code 101; the photo is written to strImgPath, which the
 * caller reads in onActivityResult.
 */
public class PhotoHelp {

	/** The file the last started camera writes to. */
	public static String strImgPath;

	public static void letCamera(Activity activity) {
		// The app's own picture folder, or its cache folder when there is no external storage.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		strImgPath = file.getAbsolutePath();
		MyLog.log("strImgPath:" + strImgPath);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, 101);
		} catch (ActivityNotFoundException e) {
			MyLog.log("letCamera", e);
			ToastUtil.showShort(activity, "没有可用的相机");
		}
	}
}

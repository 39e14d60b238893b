package com.jalvilia.e456.app.driver.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class MyBitmap {

	/**
	 * 读取本地图片; null when the file is missing or not a picture.
	 */
	public static Bitmap getBitmap2SDK(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 图片转 Base64 (JPEG, quality 100, no line breaks), the form accessory_uploadBase64 takes.
	 */
	public static String Bitmap2StrByBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 字节转图片; null for null or empty bytes (a failed download).
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}

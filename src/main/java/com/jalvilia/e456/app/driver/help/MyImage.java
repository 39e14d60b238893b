package com.jalvilia.e456.app.driver.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸读取图片
 */
public class MyImage {

	/**
	 * How a picture is fitted into the wanted size: it keeps its proportions and is shrunk by the
	 * largest power of two that leaves both sides at least the wanted size.
	 */
	public static class ScalingLogic {

		public ScalingLogic() {
		}

		/**
		 * The sample size for BitmapFactory; 1 (full size) when a wanted side is 0 or less.
		 */
		public int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
			int sample = 1;
			if (dstWidth <= 0 || dstHeight <= 0) {
				return sample;
			}
			while (srcWidth / (sample * 2) >= dstWidth && srcHeight / (sample * 2) >= dstHeight) {
				sample *= 2;
			}
			return sample;
		}
	}

	/**
	 * Reads the picture at pathName shrunk toward dstWidth x dstHeight (never below it); null when
	 * the file is not a picture.
	 */
	public static Bitmap decodeFile(String pathName, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = scalingLogic.sampleSize(options.outWidth, options.outHeight,
				dstWidth, dstHeight);
		return BitmapFactory.decodeFile(pathName, options);
	}
}

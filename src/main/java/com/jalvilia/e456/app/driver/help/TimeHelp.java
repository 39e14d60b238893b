/*
 * Formats dates as yyyy-MM-dd with zero-padded month and day, or as yyyy-MM-dd HH:mm:ss through
 * one lazily created shared formatter. It also checks whether such a timestamp falls in a window
 * ahead of now.
 */
package com.jalvilia.e456.app.driver.help;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelp {

	private static SimpleDateFormat df;

	public static String getDate(int y, int m, int d) {
		return y + "-" + Add0.add0(m) + "-" + Add0.add0(d);

	}

	public static String getData(String d) {
		initSimpleDateFormat();
		return df.format(new Date(Long.parseLong(d)));
	}

	@SuppressLint("SimpleDateFormat")
	private static void initSimpleDateFormat() {
		// Every method that uses df calls this first, so the formatter is built once and then
		// shared.
		if (df == null) {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

	}

	public static String getData() {
		initSimpleDateFormat();
		return df.format(new Date());

	}

	public static String getStringData() {
		initSimpleDateFormat();
		return df.format(new Date(System.currentTimeMillis()));

	}

	public static boolean CargoReTime(String data) {
		// 当前时间（秒）
		long now = System.currentTimeMillis() / 1000;
		// 当前时间6小时后
		long sixHoursLater = now + (6 * 3600);

		// 获取78小时后
		long seventyEightHoursLater = now + (((24 * 3) + 6) * 3600);
		boolean inRange = false;

		initSimpleDateFormat();
		try {
			Date uploadTime = df.parse(data);
			long time = uploadTime.getTime() / 1000;

			// The window is [now + 6 h, now + 78 h) in whole seconds; a time 5 hours ahead, or
			// text that fails to parse, returns false.
			inRange = time >= sixHoursLater && time < seventyEightHoursLater;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return inRange;

	}
}

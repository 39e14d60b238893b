package com.jalvilia.e456.app.driver.help;

import java.security.MessageDigest;

/**
 * MD5 加密，密码都以此发送
 * 
 */
public class Md5Help {

	/** The lower-case hex MD5 of the UTF-8 text; null gives null. */
	public static String Md5(String s) {
		if (s == null) {
			return null;
		}
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			MyLog.log("Md5", e);
			return null;
		}
	}

}

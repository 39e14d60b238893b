/*
 * Declares one native method, Init, returning a String through JNI.
 */
package com.jalvilia.test.service;

public class TestJNI {
	public native String Init();
}

/*
 * An Android test case holding one empty method named Test.
 */
package com;

import android.test.AndroidTestCase;

public class Test extends AndroidTestCase {
	public void Test(){
	}
}

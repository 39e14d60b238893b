/*
 * Single-method callback interface passing a content string with a boolean flag.
 */
package com.jalvilia.e456.app.driver.listener;

public interface OnChangedListener {

	void OnChanged(String content,boolean isChanged);
}

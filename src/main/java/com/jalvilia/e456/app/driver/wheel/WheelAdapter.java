package com.jalvilia.e456.app.driver.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	/**
	 * 获取项目中最多字符数量
	 * @return
	 */
	int getMaximumLength();
	
}

/*
 * Fills a WheelView with the consecutive integers from min to max. setBinInt sets the adapter
 * first, so setCurrentItem at the end checks the index against the new item count.
 * NumericWheelAdapter turns each index into its number as text.
 */
package com.jalvilia.e456.app.driver.wheel;

/**
 * 滚轮的数据：整数min到max
 */
public class WheelService {

	/**
	 * 给滚轮装上min..max的整数（第0项是min）
	 * 
	 * @param wheel
	 *            滚轮
	 * @param max
	 *            最大值
	 * @param min
	 *            最小值
	 * @param currentIndex
	 *            当前项的下标
	 * @param label
	 *            单位
	 * @param size
	 *            每项的高度（像素）
	 */
	public static void setBinInt(WheelView wheel, int max, int min,
			int currentIndex, String label, int size) {
		wheel.setAdapter(new NumericWheelAdapter(min, max));
		wheel.setLabel(label);
		wheel.setItemHeight(size);
		wheel.setCurrentItem(currentIndex);
	}

	/** 整数适配器 */
	static class NumericWheelAdapter implements WheelAdapter {
		private int min;
		private int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive at both ends, so min 1 and max 12 give 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index >= 0 && index < getItemsCount()) {
				// Index 0 maps to min, so min 2000 and index 5 give "2005". Any index outside the
				// range gives null, and onDraw skips it.
				return Integer.toString(min + index);
			}
			return null;
		}

		@Override
		public int getMaximumLength() {
			// Length in characters of the longer end, minus sign included, so min -10 and max 5
			// give 3. WheelView multiplies it by the text size to estimate its width.
			return Math.max(Integer.toString(max).length(),
					Integer.toString(min).length());
		}
	}
}

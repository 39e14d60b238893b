package com.jalvilia.e456.app.driver.bin;

/**
 * 分页信息: the `page` object of the list replies (inquiry, order, notice), keys currentPage and
 * totalPage (pages count from 1).
 */
public class PageBin {
	private int currentPage;
	private int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 是否还有下一页: the same rule as the inquiry and order adapters, currentPage < totalPage.
	 */
	public boolean haveMore() {
		return currentPage < totalPage;
	}
}

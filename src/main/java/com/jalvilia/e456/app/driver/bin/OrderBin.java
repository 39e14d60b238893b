package com.jalvilia.e456.app.driver.bin;

import java.util.List;

/**
 * 一页订单: the order list `object`, keys page and pageList.
 */
public class OrderBin {
	private PageBin page;
	private List<OrderListBin> pageList;

	public PageBin getPage() {
		return page;
	}

	public List<OrderListBin> getPageList() {
		return pageList;
	}
}

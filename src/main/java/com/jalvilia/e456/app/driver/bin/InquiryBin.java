package com.jalvilia.e456.app.driver.bin;

import java.util.List;

/**
 * 一页询价: inquiry_aList `object`, keys page and pageList.
 */
public class InquiryBin {
	private PageBin page;
	private List<InquiryListBin> pageList;

	public PageBin getPage() {
		return page;
	}

	public List<InquiryListBin> getPageList() {
		return pageList;
	}
}

package com.jalvilia.e456.app.driver.bin;

import java.util.List;

/**
 * 一页系统通知: notice/notice_aList `object`, keys page and pageList.
 */
public class NoticeListBin {
	private PageBin page;
	private List<NoticeBin> pageList;

	public PageBin getPage() {
		return page;
	}

	public List<NoticeBin> getPageList() {
		return pageList;
	}
}

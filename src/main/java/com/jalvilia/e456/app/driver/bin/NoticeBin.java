package com.jalvilia.e456.app.driver.bin;

/**
 * 通知。Both a row of the local notice table (NoticeSQLService) and an item of
 * notice/notice_aList `object.pageList` (keys id, type, message, time, referId, loginId, title).
 * id is an Integer so that a missing id stays null.
 */
public class NoticeBin {
	private Integer id;
	private String type;
	private String message;
	private String time;
	private String referId;
	private String loginId;
	private String title;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReferId() {
		return referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getTitle() {
		return title;
	}
}

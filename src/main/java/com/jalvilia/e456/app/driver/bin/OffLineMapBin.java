package com.jalvilia.e456.app.driver.bin;

/**
 * 离线地图城市, built from the offline map's city records: name and id of the city, size = the
 * download ratio (0-100, 100 = downloaded), data = the package size in bytes, flag = the state of
 * its download task.
 */
public class OffLineMapBin {

	public enum Flag {
		NO_STATUS, PAUSE, DOWNLOADING
	}

	private String name;
	private int id;
	private int size;
	private int data;
	private Flag flag = Flag.NO_STATUS;

	public OffLineMapBin() {
	}

	/**
	 * The third value is the package size in bytes (MKOLUpdateElement.size), so it goes to data;
	 * size stays the ratio.
	 */
	public OffLineMapBin(String name, int id, int data) {
		this.name = name;
		this.id = id;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}
}

/*
 * Maps single-letter vehicle status codes to Chinese display names and supplies the option lists
 * shown to the user. getStatus translates R, F, D and B to names. getStatusUnit goes the other
 * way, from a list position to a code, through a parallel list of R, F and B, so position 1 gives
 * F, which matches the second entry of getList.
 */
package com.jalvilia.test.service;

import com.jalvilia.e456.app.driver.help.IsNull;

import java.util.ArrayList;
import java.util.List;

public class CarService {

	/**
	 * 获取车辆状态
	 * @param status 状态码
	 * @return 状态名
	 */
	public static String getStatus(String status){
		if(IsNull.isNull(status)){
			return "";
		}else if(status.equals("R")){
			return "休息";
		}else if(status.equals("F")){
			return "空闲";
		}else if(status.equals("D")){
			return "运货中";
		}else if(status.equals("B")){
			return "求货";
		}
		// Unknown codes fall through to an empty string, the same result as null or empty input.
		return "";
	}
	/**获取车辆状态
	 * @param targetLocation
	 * @return
	 */
	public static List<String> getStatusList(String targetLocation){
		return getList(targetLocation);
	}
	
	private static List<String> getList(String targetLocation) {
		List<String> list=new ArrayList<String>();
		list.add("休息");
		list.add("空闲");
		list.add("求货");
		return list;
	}
	/**获取车辆状态
	 * @param targetLocation
	 * @return
	 */
	public static List<String> getStatusList2(String targetLocation){
		return getList2(targetLocation);
	}
	
	private static List<String> getList2(String targetLocation) {
		List<String> list=new ArrayList<String>();
		list.add("休息");
		list.add("空闲");
		return list;
	}
	private static List<String> getListUnit() {
		List<String> list=new ArrayList<String>();
		list.add("R");
		list.add("F");
		list.add("B");
		return list;
	}
	public static String getStatusUnit(int id) {
		// The index must be 0 to 2, since any other value makes List.get throw
		// IndexOutOfBoundsException.
		return getListUnit().get(id);
	}
	
}

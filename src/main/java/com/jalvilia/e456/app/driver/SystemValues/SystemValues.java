package com.jalvilia.e456.app.driver.SystemValues;

/**
 * 接口路径，接在 HttpUtil.Url 后
 * 
 */
public class SystemValues {

	/** 求货信息：当前发布的一条 */
	public static String Cargo = "forGoods/forGoods_aInfo.action";
	/** 删除求货信息 */
	public static String CargoDelete = "forGoods/forGoods_aDelete.action";
	/** 发布求货信息 */
	public static String Cargorelease = "forGoods/forGoods_aSave.action";
	/** 一条车源 */
	public static String CarSourceDetail = "carSources/carSources_aDetail.action";
	/** 删除车源 */
	public static String CarSourceDelete = "carSources/carSources_aDelete.action";
	/** 司机资料（联系人、电话） */
	public static String DriverInfo = "driver/driver_aInfo.action";
	/** 下拉列表 */
	public static String spinnerURL = "config/config_dropDownList.action";

}

/*
 * Wraps each server action as a method that builds a form map, posts it to a relative action path
 * through HttpUtil and returns the raw reply text. Calls made inside a session start from getMap,
 * which adds the access token held by LoginService. The login, registration, captcha, password
 * recovery, agreement, drop-down and version calls build a plain map and send no token. Each
 * method that sends a request catches any exception, logs it and returns null (out returns
 * nothing), so callers must treat null as a failed request. Passwords are passed through Md5Help
 * before sending in login, register and changePwd.
 */
package com.jalvilia.test.service;

import com.jalvilia.e456.app.driver.bin.CarBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.Md5Help;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.http.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpService {

	/**
	 * The password is replaced by its MD5 form before it is posted, and accountType is fixed at
	 * "1". The map is built here rather than by getMap, so no access token is sent even when one
	 * is held.
	 */
	public static String login(String name, String pwd) {
		String s = null;
		pwd = Md5Help.Md5(pwd);
		try {
			String servlet = "account/aLogin.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			map.put("password", pwd);
			map.put("accountType", "1");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("login", e);
		}
		return s;
	}
	/**
	 * Posts the current token to end the session; the reply is discarded and failures are only
	 * logged.
	 */
	public static void out() {
		try {
			String servlet = "account/aLogout.action";
			Map<String, String> map = getMap();
			HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("out", e);
		}
	}
	/**
	 * Returns a new mutable map that callers extend with their own fields. The token is added only
	 * when IsNull.isNull is false for LoginService.accessToken, so a request made before login, or
	 * after a reply without a token, goes out with no accessToken field. It is declared to throw,
	 * and every caller shown invokes it inside its own try block.
	 */
	public static Map<String, String> getMap() throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		String accessToken = "";
		if (!IsNull.isNull(LoginService.accessToken)) {
			accessToken = LoginService.accessToken;
		}
		if(!IsNull.isNull(accessToken)){
			map.put("accessToken", accessToken);
		}
		return map;
	}
	/**
	 * The phone number goes under the driver.tel key, whereas findPwdCaptcha sends it under the
	 * plain tel key.
	 */
	public static String registerCaptcha(String phone){
		String s = null;
		try {
			String servlet = "account/telValidateCodeR.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("driver.tel", phone);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("login", e);
		}
		return s;
	}
	public static String findPwdCaptcha(String phone){
		String s = null;
		try {
			String servlet = "account/telValidateCodeF.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("tel", phone);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("login", e);
		}
		return s;
	}
	/**
	 * The mobile number is sent both as account.username and as driver.tel, and the password is
	 * MD5-hashed before posting.
	 */
	public static String register(String mobile,String vcode,String password,String qq,
			String driverName,String age,String cardNo,String driverLicense) {
		String s = null;
		try {
			password = Md5Help.Md5(password);
			String servlet = "account/aDriverRegirster.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("account.username", mobile);
			map.put("account.password", password);
			map.put("driver.tel", mobile);
			map.put("vcode", vcode);
			map.put("driver.cardNo", cardNo);
			map.put("driver.driverName", driverName);
			map.put("driver.driverLicense", driverLicense);
			map.put("driver.qq", qq);
			map.put("driver.sex", age);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("login", e);
		}
		return s;
	}
	//询价单列表
	public String getInquiry(int page) {
		String s = null;
		try {
			String servlet = "inquiry/inquiry_aList.action";
			Map<String, String> map = getMap();
			map.put("page", page+"");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getInquiry", e);
		}
		return s;
	}
	//订单 单列表
	public static String getOrder(int page) {
		String s = null;
		try {
			String servlet = "order/order_aList.action";
			Map<String, String> map = getMap();
			map.put("page", page+"");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrder", e);
		}
		return s;
	}
	//询价单详情
	public static String getInquiryDetail(String id) {
		String s = null;
		try {
			String servlet = "inquiry/inquiry_aDetail.action";
			Map<String, String> map = getMap();
			map.put("inquiryId", id);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//订单详情
	public static String getOrderDetail(String id) {
		String s = null;
		try {
			String servlet = "order/order_aDetail.action";
			Map<String, String> map = getMap();
			map.put("orderId", id);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//报价
	public static String getReply(String id,String driverDescription,String price) {
		String s = null;
		try {
			String servlet = "inquiry/inquiry_aReplyPrice.action";
			Map<String, String> map = getMap();
			map.put("inquiry.inquiryId", id);
			map.put("inquiry.replyPrice", price);
			map.put("inquiry.driverDescription", driverDescription);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//找回密码
	public static String getFindPwd(String vcode,String pwd,String mobile) {
		String s = null;
		try {
			String servlet = "account/aRegetPassword.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("vcode", vcode);
			map.put("password", pwd);
			map.put("tel", mobile);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//修改个人资料
	public static String getUpdatePeople(String age,String qq,String cardNo,String direction,String driverName,String driverLicense) {
		String s = null;
		try {
			String servlet = "driver/driver_aModify.action";
			Map<String, String> map = getMap();
		
			map.put("driverUser.qq", qq);
			map.put("driverUser.intendedDirection", direction);
			map.put("driverUser.driverName", driverName);
			map.put("driverUser.cardNo", cardNo);
			map.put("driverUser.age", age);
			map.put("driverUser.driverLicense", driverLicense);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	
	//车辆信息
	public static  String updateCar(List<String> cars) {
		String s = null;
		try {
			String servlet = "truck/truck_aModify.action";
			Map<String, String> map = getMap();
			map.put("truck.truckNo", cars.get(1));				//牌号
			map.put("truck.truckPayTime", cars.get(2));			//支付时间（年月日）
			map.put("truck.truckBrand", cars.get(4));			//品牌
			map.put("truck.truckDescription", cars.get(5));		//车辆描述
			map.put("truck.truckVehicles", cars.get(6));		//车辆类型
			map.put("truck.truckLength", cars.get(7));			//车长
			map.put("truck.truckWidth", cars.get(8));			//车宽
			map.put("truck.truckHeight", cars.get(9));			//车高
			map.put("truck.horsepower", cars.get(11));			//马力
			map.put("truck.licensePlateTime", cars.get(3));		//挂牌时间（年月日）
			map.put("truck.towWeight", cars.get(12));			//拖挂重量(吨)
			map.put("truck.carDescriptionDetail", cars.get(10));//车辆描述信息
			map.put("truck.carVolume", cars.get(13));			//车容载量(方)
			map.put("truck.carLocation", cars.get(15));			//车的行驶位置
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//carLocationPoint
	public static  String updateCar(CarBin cars) {
		String s = null;
		try {
			String servlet = "truck/truck_aModify.action";
			Map<String, String> map = getMap();
			map.put("truck.truckNo", cars.getTruckNo());				//牌号
			map.put("truck.truckPayTime", cars.getTruckPayTime());			//支付时间（年月日）
			map.put("truck.truckBrand", cars.getTruckBrand());			//品牌
			map.put("truck.truckDescription", cars.getTruckDescription());		//车辆描述
			map.put("truck.truckVehicles", cars.getTruckVehicles());		//车辆类型
			map.put("truck.truckLength", cars.getTruckLength());			//车长
			map.put("truck.truckWidth", cars.getTruckWidth());			//车宽
			map.put("truck.truckHeight", cars.getTruckHeight());			//车高
			map.put("truck.horsepower", cars.getHorsepower());			//马力
			map.put("truck.licensePlateTime", cars.getLicensePlateTime());		//挂牌时间（年月日）
			map.put("truck.towWeight", cars.getTowWeight());			//拖挂重量(吨)
			map.put("truck.carDescriptionDetail", cars.getCarDescriptionDetail());//车辆描述信息
			map.put("truck.carVolume", cars.getCarVolume());			//车容载量(方)
			map.put("truck.carLocation", cars.getCarLocation());			//车的行驶位置
			map.put("truck.carLocationPoint", cars.getCarLocationPoint());			//车的行驶位置
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//个人信息
	public static String getPeopleData() {
		String s = null;
		try {
			String servlet = "driver/driver_aInfo.action";
			Map<String, String> map = getMap();
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//车辆数据
	public static String getCarData() {
		String s = null;
		try {
			String servlet = "truck/truck_aInfo.action";
			Map<String, String> map = getMap();
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//系统消息
	public static String getNotice(int page) {
		String s = null;
		try {
			String servlet = "notice/notice_aList.action";
			Map<String, String> map = getMap();
			map.put("page", page+"");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//修改密码
	public static String changePwd(String newPwd,String oldPwd) {
		String s = null;
		try {
			newPwd = Md5Help.Md5(newPwd);
			oldPwd = Md5Help.Md5(oldPwd);
			String servlet = "account/aChangePassword.action";
			Map<String, String> map = getMap();
			map.put("newPassword", newPwd);
			map.put("oldPassword", oldPwd);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	//获取下拉数据
	public static String getDownBox(String dataType) {
		String s = null;
		try {
			String servlet = "config/config_dropDownList.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", dataType);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}

	/**
	 * Sends the file at imgPath through HttpUtil.upload with type "2". The other upload overload
	 * instead posts base64 text as an ordinary form field.
	 */
	public String upload(String imgPath, String imgName) {
		String s = null;
		try {
			String servlet = "driver/accessory_upload.action";
			Map<String, String> map = getMap();
			map.put("type", "2");
			map.put("fileName", imgName);
			s = HttpUtil.upload(servlet, map, imgPath);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("getOrderDetail", e);
		}
		return s;
	}
	/**
	 * Returns the bytes from HttpUtil.download for a request with type "1", or null if anything
	 * throws.
	 */
	public static byte[] download(String fileName) {
		byte[] bs = null;
		try {
			String servlet = "driver/accessory_download.action";
			Map<String, String> map = getMap();
			map.put("type", "1");
			map.put("fileName", fileName);
			bs = HttpUtil.download(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return bs;
	}
	/**
	 * Fetches one notice by the id posted as noticeId.
	 */
	public static String getSysMessage(String systemId) {
		String s = null;
		try {
			String servlet = "notice/notice_aDetail.action";
			Map<String, String> map =getMap();
			map.put("noticeId", systemId);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	/**
	 * Posts an order id together with a check number to the order scanning action.
	 */
	public static String changeImei(String orderId, String checkNum) {
		String s = null;
		try {
			String servlet = "order/order_aScanning.action";
			Map<String, String> map =getMap();
			map.put("order.orderId", orderId);
			map.put("order.checkNum", checkNum);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	public String getGps() {
		String s = null;
		try {
			String servlet = "truck/truck_aPositioning.action";
			Map<String, String> map =getMap();
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//gps上报
	public static String uploadGps(Double lat,Double lng) {
		String s = null;
		try {
			String servlet = "truck/truck_aUpdatePosition.action";
			Map<String, String> map =getMap();
			map.put("gps.lng", lng+"");
			map.put("gps.lat", lat+"");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//心跳
	public static String heart() {
		String s = null;
		try {
			String servlet = "account/aHeart.action";
			Map<String, String> map =getMap();
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//检车建议
	public static String getProposal(String proposal) {
		String s = null;
		try {
			String servlet = "driver/complaintRecode.action";
			Map<String, String> map =getMap();
			map.put("c.complaintType", "2");
			map.put("c.complaintContent", proposal);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}

	/**
	 * type is sent as decimal text, fileName under fileName and fileType under uploadFileName.
	 */
	public String upload(int type, String base64data, String fileName, String fileType) {
		String s = null;
		try {
			String servlet = "driver/accessory_uploadBase64.action";
			Map<String, String> map = getMap();
			map.put("type", type+"");
			map.put("base64Upload", base64data);
			map.put("fileName", fileName);
			map.put("uploadFileName", fileType);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	/**
	 * Uses the same action as getAgreement, but with a type chosen by the caller and with the
	 * session token. getAgreement fixes type to "register" and sends no token.
	 */
	public String getMessage(String type) {
		String s = null;
		try {
			String servlet = "config/config_protocol.action";
			Map<String, String> map = getMap();
			map.put("type", type);
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//注册协议
	public static String getAgreement() {
		String s = null;
		try {
			String servlet = "config/config_protocol.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "register");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//版本号
	public static String getVersion() {
		String s = null;
		try {
			String servlet = "version/version_aLast.action";
			Map<String, String> map = new HashMap<String, String>();
			map.put("app", "1");
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//拖车状态
	public static String getCarStatus() {
		String s = null;
		try {
			String servlet = "truck/truck_aStateInfo.action";
			Map<String, String> map =getMap();
			s = HttpUtil.postRequest(servlet, map);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
	//拖车状态
	public static String saveCarStatus(String state,String targetLocation) {
		String s = null;
		try {
			String servlet = "truck/truck_aModifyState.action";
			Map<String, String> map =getMap();
			map.put("state", state);
			map.put("targetLocation", targetLocation);
			s = HttpUtil.postRequest(servlet, map);
			MyLog.log("saveCarStatus:"+s);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log("download", e);
		}
		return s;
	}
}

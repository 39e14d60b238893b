/*
 * Wraps org.json lookups so that a blank key or a malformed or missing value gives an empty
 * default instead of a thrown JSONException. newJson turns text into an object and getString reads
 * a field. getJson chains the two, so a nested object is read as text and parsed again. getList
 * likewise feeds getArray into the array-to-list converter. Failures are logged through MyLog and
 * printed, then replaced by an empty object, empty string, zero, empty array or empty list.
 */
package com.jalvilia.e456.app.driver.help;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelp {

    /**
     * 创建json对象
     * 
     * @param json
     *            json语句
     * @return json对象
     */
    public static JSONObject newJson(String json) {
        JSONObject result;
        // Blank input, as judged by IsNull.isNull, skips parsing and returns an empty object.
        if (IsNull.isNull(json)) {
            result = new JSONObject();
        } else {
            try {
                result = new JSONObject(json);
            } catch (JSONException e) {
                MyLog.log("创建json语句格式错误", e);
                e.printStackTrace();
                result = new JSONObject();
            }
        }
        return result;
    }
    
    public static JSONObject getJson() {
        return null;
    }
    
    /**
     * json获取一个json对象
     * 
     * @param jo
     *            json对象
     * @param code
     *            json字段
     * @return 获取到的json对象
     */
    public static JSONObject getJson(JSONObject jo, String code) {
        // This works when getString yields the nested object's JSON text; a missing field gives ""
        // and so an empty object.
        String s = getString(jo, code);
        return newJson(s);
    }
    

    /**
     * json获取String对象
     * 
     * @param jo
     *            json对象
     * @param code
     *            json字段
     * @return 获取到的String类型对象
     */
    public static String getString(JSONObject jo, String code) {
        String result;
        // jo is dereferenced only for a non-blank key.
        if (IsNull.isNull(code)) {
            result = "";
        } else {
            try {
                result = jo.getString(code);
            } catch (JSONException e) {
                MyLog.log("json获取string异常:"+code, e);
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }
    
    /**
     * json获取到对应的int类型值
     * 
     * @param jo
     *            json对象
     * @param code
     *            json字段
     * @return
     */
    public static int getInt(JSONObject jo, String code) {
        // Stays 0 when the key is blank or the field is missing or not numeric, so a 0 result
        // cannot be told apart from a real zero.
        int i = 0;
        if (!IsNull.isNull(code)) {
            try {
                i = jo.getInt(code);
            } catch (JSONException e) {
                MyLog.log("json获取int异常", e);
                e.printStackTrace();
            }

        }
        return i;
    }

    /**
     * 获取json数组
     * 
     * @param jo
     *            json对象
     * @param code
     *            json字段
     * @return 获取到的json数组
     */
    public static JSONArray getArray(JSONObject jo, String code) {
        JSONArray ja;
        if (IsNull.isNull(code)) {
            ja = new JSONArray();
        } else {
            try {
                ja = jo.getJSONArray(code);
            } catch (JSONException e) {
            	e.printStackTrace();
            	MyLog.log("json获取jsonArray异常",e);
                ja = new JSONArray();
            }
        }
        return ja;
    }

    /**
     * json字段获取到json对象List
     * 
     * @param jo
     *            json对象
     * @param code
     *            json字段
     * @return 获取到的属性对象List
     */
    public static List<JSONObject> getList(JSONObject jo, String code) {
       JSONArray ja = getArray(jo, code);
        return getList(ja);
    }

    /**
     * JsonArray获取到json对象List
     * 
     * @param ja
     *            JsonArray
     * @return 获取到的json对象
     */
    public static List<JSONObject> getList(JSONArray ja) {
        // A null or empty array returns a fresh empty list early.
        if (ja == null || ja.length() == 0) {
            return new ArrayList<JSONObject>();
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        // One element that is not an object discards the whole list: [{...}, 5] gives an empty
        // list, not one holding the first object.
        try {
            for (int i = 0; i < ja.length(); i++) {
                list.add(ja.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.log("获取List<JSONObject>异常",e);
            list = new ArrayList<JSONObject>();
        }
        return list;
    }
    
    public static JSONArray JsonArray(String s) {
    	JSONArray data;
    	try {
    		data = new JSONArray(s);
		} catch (JSONException e) {
			MyLog.log("新建JsonArray异常");
			e.printStackTrace();
			data = new JSONArray();
		}
    	return data;
    }

    /**
     * 获取到json的List<string>类型对象
     * 
     * @param ja
     *            json数组
     * @return List<string>类型对象
     */
    public static List<String> getListString(JSONArray ja) {
        List<String> result = new ArrayList<String>();
        try {
            for (int i = 0; i < ja.length(); i++) {
                String s = ja.getString(i);
                result.add(s);
            }
        } catch (JSONException e) {
        	e.printStackTrace();
		} finally{
            // Returning from finally hands back the strings read before a failure; a failure at
            // index 2 returns items 0 and 1.
            return result;
        }
    }
    
    /**
     * 获取到json的String[]类型对象
     * 
     * @param ja
     *            json数组
     * @return String[]类型对象
     */
    public static String[] getStringSS(JSONArray ja) {
    	// The array is sized up front, so slots after a failed read stay null rather than being
    	// dropped: failing at index 1 of 3 gives {first, null, null}.
    	String[] result = new String[ja.length()];
        try {
            for (int i = 0; i < ja.length(); i++) {
                result[i] = ja.getString(i);
            }
        } catch (JSONException e) {
        	e.printStackTrace();
		} finally{
            return result;
        }
    }
}

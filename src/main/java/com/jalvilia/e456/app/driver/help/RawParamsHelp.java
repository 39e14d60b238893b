/*
 * Puts one named value into the caller's request map, storing "" when the value is blank.
 */
package com.jalvilia.e456.app.driver.help;

import java.util.HashMap;
import java.util.Map;

public class RawParamsHelp {
	
	private static Map<String, String> rawParams;
	
	public static void PutUrlRawParams(HashMap<String, String> rawParam, String name, String value) {
		rawParams=rawParam;
		rawParams.put(name, IsNull.isNull(value)?"":value);

	}
}

/*
 * Sends the app's HTTP requests to a server whose base address is held in Url, and most methods
 * append a relative path plus query or form parameters to it. GET and form POST calls each use a
 * fresh Apache HttpClient from getHttpClient, with 10-second connect and read timeouts. Upload and
 * download use HttpURLConnection directly. postRequest retries a failed post by calling itself,
 * and counts attempts in the shared static postRequestCount. postRequest, upload and download end
 * in a null return on failure, while both getRequest methods return null on a non-200 status but
 * let exceptions propagate.
 */
package com.jalvilia.e456.app.driver.http;

import com.jalvilia.e456.app.driver.help.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 常用的网络请求有下载和上传：
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	/**
	 * Connection-establishment timeout in milliseconds (10 s), applied to every client built by
	 * getHttpClient.
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;
	/**
	 * Socket read timeout in milliseconds; a read that waits longer than this makes execute throw.
	 */
	private static final int SO_TIMEOUT = 10 * 1000;

	// 基础连接
	public static String Url = "https://www.freight-app.example/AppServer/driverApi/";

	public static HttpClient httpClient;

	/**
	 * Returns a new DefaultHttpClient on every call, so separate requests share no connections or
	 * cookie store.
	 */
	public static HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

		return new DefaultHttpClient(httpParams);
	}

	/**
	 * GET方法请求URL
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String getRequest(String url) throws Exception {
		// The url is used exactly as given; unlike the overload below, the base Url is not
		// prefixed.
		HttpClient httpClient = getHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse httpResponse = httpClient.execute(get);
		// Only status 200 yields the body text; any other status returns null, while network
		// errors propagate as exceptions.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(httpResponse.getEntity());
		}
		return null;
	}

	/**
	 * 方法请求URL
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String getRequest(String url, HashMap<String, String> param)
			throws Exception {

		HttpClient httpClient = getHttpClient();
		log(url, param);
		Set<String> keys = param.keySet();

		// Each value is URL-encoded as UTF-8 and followed by &, while keys are appended as they
		// are.
		StringBuffer sb = new StringBuffer(Url + url);
		for (String k : keys) {
			sb.append(k + "=" + URLEncoder.encode(param.get(k), "UTF-8"));
			sb.append("&");
		}
		// Cuts the final character, which is the & left after the last parameter.
		HttpGet get = new HttpGet(sb.toString().substring(0,
				sb.toString().length() - 1));
		HttpResponse httpResponse = httpClient.execute(get);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(httpResponse.getEntity());
		}
		return null;
	}

	// 连续请求次数，用于失败重试
	public static int postRequestCount = 0;

	/**
	 * 
	 * @param url
	 *            请求url地址
	 * @param rawParams
	 *            请求参数
	 * @return
	 */
	public static String postRequest(String url, Map<String, String> rawParams) {
		
		String result = null;
		try {
			// A value of -1 is left behind once retries run out, so the next fresh call starts
			// counting from zero again.
			if (postRequestCount < 0) {
				postRequestCount = 0;
			}
			// Counts attempts across the recursive retries: a first call raises the counter from 0
			// to 1, and each failed attempt below calls this method again, which raises it once
			// more.
			postRequestCount ++;
			MyLog.log("postRequest:"+postRequestCount);
			HttpClient httpClient = getHttpClient();
			String fullUrl = getUrl(url);
			// Logs the request as a readable query string, in which values are not encoded.
			log(fullUrl, rawParams);
			HttpPost post = new HttpPost(fullUrl);
			StringBuffer sb = new StringBuffer(fullUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String key : rawParams.keySet()) {
				// 封装请求参数
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
				sb.append(key + "=" + rawParams.get(key));
			}
			// 设置请求参数
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送POST请求
			HttpResponse httpResponse = httpClient.execute(post);
			// 如果服务器成功地返回响应
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取服务器响应字符串
				result = EntityUtils.toString(httpResponse.getEntity());
				MyLog.log("String result:" + result);
				// Resets the counter so the next independent call gets its full set of attempts.
				postRequestCount = 0;
				return result;
			} else {
				// 失败时用原始相对地址重试，最多请求4次
				if (postRequestCount < 4) {
					// Retries with the relative url because postRequest adds the base address
					// itself. Trace: attempts 1, 2 and 3 fail and recurse; attempt 4 sees a count
					// of 4, gives up, and the call returns null after four requests in all.
					return postRequest(url, rawParams);
				}
				postRequestCount = -1;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions such as timeouts follow the same four-attempt rule as a non-200 status.
			if (postRequestCount < 4) {
				return postRequest(url, rawParams);
			}
			postRequestCount = -1;
			return null;
		}

	}

	/**
	 * Joins the parameters as &k=v pairs and drops the leading &. For example, {a=1, b=2} on u
	 * logs u?a=1&b=2 in the map's key order, and with no parameters only the url is logged.
	 */
	private static void log(String url, Map<String, String> rawParams) {
		String s = "";
		Set<String> keys = rawParams.keySet();
		for (String key : keys) {
			String value = rawParams.get(key);
			String ss = "&" + key + "=" + value;
			s += ss;
		}
		if (s.length() > 2) {
			url += "?" + s.substring(1, s.length());
		}
		MyLog.log(url);
	}

	private static String getUrl(String url) {
		return Url + url;
	}

	/**
	 * 以multipart表单上传文件
	 * 
	 * @param servlet
	 *            上传的服务器的相对路径
	 * @param map
	 *            拼接在URL上的参数
	 * @param path
	 *            上传文件的绝对路径
	 * @return
	 */
	public static String upload(String servlet, Map<String, String> map,
			String path) {

		try {	
			String end = "\r\n";
			String Hyphens = "--";
			String boundary = "*****";
			// Query parameters go on the URL while the body carries only the file; with an empty
			// map the URL ends in a bare ?.
			String url = Url +servlet + "?";
			Set<String> keys = map.keySet();
			int i =0;
			for (String key : keys) {
				url += key + "=" + URLEncoder.encode(map.get(key), "UTF-8");
				// Adds & between parameters but not after the last one, using the index i against
				// the key count.
				if (i<keys.size()-1) {
					url +="&";	
				}
				i++;
			}
			MyLog.log( url);
			
			URL uri = new URL(url);

			HttpURLConnection con = (HttpURLConnection) uri.openConnection();
			/**
			 * 允许Input、Output，不使用Cache
			 */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/**
			 * 设置传送的method=POST
			 */
			con.setRequestMethod("POST");
			/**
			 * setRequestProperty
			 */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			/**
			 * 设置DataOutputStream
			 */
			con.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);

			// The part's file name is whatever follows the last /, and a path with no / is used
			// whole.
			String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Writes one multipart part: --boundary, a Content-Disposition header naming the field
			// file1, then a blank line before the raw bytes, with CRLF line ends as the multipart
			// format requires.
			ds.writeBytes(Hyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			/**
			 * 取得文件的FileInputStream
			 */
			FileInputStream fStream = new FileInputStream(path);
			/**
			 * 设置每次写入1024bytes
			 */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			/**
			 * 从文件读取数据至缓冲区
			 */
			while ((length = fStream.read(buffer)) != -1) {
				/**
				 * 将资料写入DataOutputStream中
				 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			// The closing delimiter --boundary-- ends the body, and the CRLF written before it
			// separates the file bytes from the delimiter.
			ds.writeBytes(Hyphens + boundary + Hyphens + end);

			/**
			 * close streams
			 */
			fStream.close();
			ds.flush();
			/**
			 * 取得Response内容
			 */
			InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			System.out.println("上传成功" + b.toString().trim());
			
			/**
			 * 关闭DataOutputStream
			 */
			ds.close();
			return  b.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用HttpURLConection有过程来实现下载
	 * @param servlet
	 * @param map
	 * @return
	 */
	public static byte[] download(String servlet, Map<String, String> map) {
		
		byte[] byts = null;
		try {
			// A null map yields only the base address, as getUrl shows below.
			String url = getUrl(servlet,map);			
			// getInputStream gives null for any non-200 reply, so readStream then throws, the
			// catch leaves byts null, and callers see null for every failure.
			InputStream is = getInputStream(url);
			byts = readStream(is);
			
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return byts;
	}
	
	/*
	 * 从输入流，读入数组
	 */
	public  static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// so the caller must not reuse inStream.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	
	/**
	 * 通过路径获取 输入流
	 * @param path 路径
	 * @return inputStream
	 * @throws Exception
	 */
	private static InputStream getInputStream(String path) throws Exception{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only a connect timeout is set here (5 s), shorter than the 10 s used by getHttpClient.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// getResponseCode sends the GET, and any status other than 200 returns null instead of a
		// stream.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}else{
			return null;
		}
		
	}
	
	/**
	 * 由相对路径和参数，获得绝对路径
	 * @param servlet
	 * @param map
	 * @return
	 */
	public static String getUrl(String servlet, Map<String, String> map) throws Exception {
		String uri ;
		// With a null map the servlet path is not appended and only the base Url is returned,
		// while an empty map yields base plus servlet plus "?".
		if (map != null) {
			uri = Url + servlet + "?";
			
			Set<String> keys = map.keySet();
			int i =0;
			for (String key : keys) {
				// Values are URL-encoded as UTF-8, keys are appended as given, and & separates all
				// but the last pair.
				uri += key + "=" + URLEncoder.encode(map.get(key), "UTF-8");
				if (i<keys.size()-1) {
					uri +="&";	
				}
				i++;
			}
			MyLog.log( uri);
		}else {
			uri = Url;
		}
		return uri;
	}
}

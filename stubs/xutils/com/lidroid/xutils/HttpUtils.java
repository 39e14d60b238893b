// Stand-in for xUtils 2's HttpUtils, for running this app here.
// download() fetches the URL for real with HttpURLConnection (which follows the JVM's
// http.proxyHost/http.proxyPort) on its own thread; the callback runs on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Returns the handler at once and drops any callback that is still queued when the handler gets
 * cancelled. A cancelled handler also stops the copy loop. A 206 reply appends to the partial
 * file, any other 2xx reply overwrites it, and a 416 while resuming is reported as a failure.
 * Progress is posted at most once per 100 ms, and once more after the last byte.
 */
public class HttpUtils {
	/** What onFailure says when a resumed download finds the file already complete. */
	static final String COMPLETE = "maybe the file has downloaded completely";

	/**
	 * autoResume: an existing partial target is continued with a Range request.
	 * autoRename: the file takes the name of the reply's Content-Disposition, if it gives one.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> httpHandler = new HttpHandler<File>();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!httpHandler.isCancelled())
					callBack.onStart();
			}
		});
		new Thread("download " + url) {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					File file = new File(target);
					long have = autoResume && file.isFile() ? file.length() : 0;
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(15000);
					con.setReadTimeout(30000);
					if (have > 0)
						con.setRequestProperty("Range", "bytes=" + have + "-");
					int code = con.getResponseCode();
					if (code == 416 && have > 0) {
						fail(main, httpHandler, callBack, new HttpException(code, COMPLETE, null), COMPLETE);
						return;
					}
					if (code / 100 != 2) {
						String msg = code + " " + con.getResponseMessage();
						fail(main, httpHandler, callBack, new HttpException(code, msg, null), msg);
						return;
					}
					boolean append = code == 206;
					long done = append ? have : 0;
					long length = con.getContentLengthLong();
					final long total = length < 0 ? -1 : done + length;
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					InputStream in = con.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long lastReport = 0;
						int n;
						while ((n = in.read(buf)) > 0) {
							if (httpHandler.isCancelled())
								return;
							out.write(buf, 0, n);
							done += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= 100) {
								lastReport = now;
								loading(main, httpHandler, callBack, total, done);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					loading(main, httpHandler, callBack, total, done);
					final File result = autoRename ? rename(file, con.getHeaderField("Content-Disposition")) : file;
					final int status = code;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (!httpHandler.isCancelled())
								callBack.onSuccess(new ResponseInfo<File>(status, result));
						}
					});
				} catch (Exception e) {
					String msg = String.valueOf(e.getMessage() != null ? e.getMessage() : e);
					fail(main, httpHandler, callBack, new HttpException(0, msg, e), msg);
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		}.start();
		return httpHandler;
	}

	private static void loading(Handler main, final HttpHandler<File> h, final RequestCallBack<File> cb,
			final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!h.isCancelled())
					cb.onLoading(total, current, false);
			}
		});
	}

	private static void fail(Handler main, final HttpHandler<File> h, final RequestCallBack<File> cb,
			final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!h.isCancelled())
					cb.onFailure(error, msg);
			}
		});
	}

	private static File rename(File file, String disposition) {
		if (disposition == null || !disposition.contains("filename="))
			return file;
		String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
		int semi = name.indexOf(';');
		if (semi >= 0)
			name = name.substring(0, semi).trim();
		name = new File(name).getName();
		if (name.length() == 0)
			return file;
		File renamed = new File(file.getParentFile(), name);
		return file.renameTo(renamed) ? renamed : file;
	}
}

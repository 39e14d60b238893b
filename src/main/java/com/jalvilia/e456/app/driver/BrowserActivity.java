package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.help.MyLog;

/**
 * 浏览器：显示 url 的页面，标题为 title；apk 链接交给 ApkUPActivity 下载
 */
public class BrowserActivity extends MyActivity {
	private TextView title_textView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		title_textView = (TextView) findViewById(R.id.title_textView);
		webView = (WebView) findViewById(R.id.webView);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		MyLog.log("Browser url:" + url);
		title_textView.setText(title);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isApk(url)) {
					toApk(url);
					return true;
				}
				return false;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				toApk(url);
			}
		});
		if (isApk(url)) {
			// 直接是安装包，下载
			toApk(url);
			finish();
		} else if (url != null) {
			webView.loadUrl(url);
		}
	}

	private boolean isApk(String url) {
		if (url == null) {
			return false;
		}
		String path = Uri.parse(url).getPath();
		return path != null && path.toLowerCase().endsWith(".apk");
	}

	/** 下载安装包 */
	private void toApk(String url) {
		Intent in = new Intent(this, ApkUPActivity.class);
		in.putExtra("url", url);
		startActivity(in);
	}

	public void back(View view) {
		finish();
	}
}

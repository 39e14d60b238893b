package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.jalvilia.e456.app.driver.adapter.GridViewAdaper1;
import com.jalvilia.e456.app.driver.adapter.GridViewAdaper2;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.test.service.DialogService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本地图片：先列出有图片的文件夹（GridViewAdaper1），点开一个列出它的图片（GridViewAdaper2），
 * 点一张图片返回它的路径（extra "SelectImagePath"）
 */
public class SelectImageActivity extends MyActivity {

	/** 返回图片路径的extra名 */
	public static final String SelectImagePath = "SelectImagePath";

	private GridView gridView;
	/** 有图片的文件夹，每个是它的图片路径 */
	private List<List<String>> folders;
	/** 是否在看某个文件夹的图片 */
	private boolean isImages = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectimage);
		gridView = (GridView) findViewById(R.id.image_gridView);
		DialogService.showWaitDialog(this);
		new FindImageThread().start();
	}

	/** 0：点了文件夹（obj是它的图片）；1：点了图片（obj是路径）；2：找完图片 */
	private Handler h = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isImages = true;
				gridView.setAdapter(new GridViewAdaper2(h, (List<String>) msg.obj,
						SelectImageActivity.this));
				break;
			case 1:
				Intent in = new Intent();
				in.putExtra(SelectImagePath, (String) msg.obj);
				setResult(RESULT_OK, in);
				finish();
				break;
			case 2:
				DialogService.closeWaitDialog();
				folders = (List<List<String>>) msg.obj;
				if (folders.size() == 0) {
					ToastUtil.showShort(SelectImageActivity.this, "没有找到图片");
				}
				showFolders();
				break;
			default:
				break;
			}
		}
	};

	private void showFolders() {
		isImages = false;
		gridView.setAdapter(new GridViewAdaper1(h, folders, this));
	}

	/** 在看图片时回到文件夹，否则关闭 */
	public void back(View view) {
		if (isImages && folders != null) {
			showFolders();
		} else {
			finish();
		}
	}

	/** 在存储卡上找图片，按文件夹分组 */
	class FindImageThread extends Thread {
		@Override
		public void run() {
			Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			findImage(Environment.getExternalStorageDirectory(), map);
			MyLog.log("image folders:" + map.size());
			Message msg = h.obtainMessage();
			msg.what = 2;
			msg.obj = new ArrayList<List<String>>(map.values());
			h.sendMessage(msg);
		}

		private void findImage(File dir, Map<String, List<String>> map) {
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			for (File f : files) {
				String name = f.getName();
				if (name.startsWith(".")) {
					continue;
				}
				if (f.isDirectory()) {
					findImage(f, map);
				} else {
					String lower = name.toLowerCase();
					if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")
							|| lower.endsWith(".png")) {
						List<String> list = map.get(dir.getAbsolutePath());
						if (list == null) {
							list = new ArrayList<String>();
							map.put(dir.getAbsolutePath(), list);
						}
						list.add(f.getAbsolutePath());
					}
				}
			}
		}
	}
}

/*
 * Lets the user browse external storage and pick a file whose name ends in ".txt" (any case), or
 * take all such files in the current folder. onCreate starts at the external storage root and
 * calls loadData, which lists currentDir through getFiles and binds the rows. Tapping a folder row
 * replaces currentDir and reloads; tapping a readable file returns its absolute path under the
 * "path" extra with RESULT_OK. allMenus instead fills the static menus list and returns RESULT_OK
 * with no data intent, so callers read menus rather than the intent.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择文件
 */
public class IOChoiceFileActivity extends MyActivity {
	public static final String FILEPATH = "filePath";
	public static final String Path="path";
	private EditText filePath;
	private File currentDir;
	private ListView listFile;
	public static final int CHOICEFILE = 1;
	private String extension;
	public static List<String> menus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.io_choice_file);
		init();
		// Clears the static list left by an earlier allMenus call; only allMenus fills it again.
		menus=null;
		// Must be set before the first loadData, since getFiles builds the "." + extension suffix
		// from it.
		extension="txt";
		currentDir = Environment.getExternalStorageDirectory();
		filePath = (EditText) findViewById(R.id.filePath);
		filePath.setText(currentDir.getAbsolutePath());
		listFile = (ListView) findViewById(R.id.listFile);
		listFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) arg0
						.getItemAtPosition(arg2);
				// Every row map, including the "..." parent row, keeps its File under "file", so
				// the parent row navigates up like any other folder.
				File f = (File) map.get("file");
				// An unreadable entry, folder or file, only shows a toast and leaves currentDir
				// unchanged.
				if (f.canRead()) {
					if (f.isDirectory()) {
						currentDir = f;
						filePath.setText(f.getAbsolutePath());
						loadData();
					} else {
						Intent in = new Intent();
						in.putExtra(Path, f.getAbsolutePath());
						setResult(RESULT_OK,in);
						finish();
					}
				} else {
					Toast.makeText(IOChoiceFileActivity.this, "不能读取",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		loadData();
	}
	
	/**
	 * 浏览本文件夹所有文件
	 * @param view
	 */
	public void allMenus(View view){
		menus=new ArrayList<String>();
		File[] files=getFiles();
		// getFiles already keeps only folders and matching files, so skipping folders leaves the
		// matching files; subfolders are not searched.
		for (File f : files) {
			if(!f.isDirectory()){
				menus.add(f.getAbsolutePath());
			}
		}
		// With no matches the activity stays open; otherwise menus holds the paths and the caller
		// gets RESULT_OK with a null data intent.
		if(menus.size()<1){
			Toast.makeText(this, "没有找到", Toast.LENGTH_LONG).show();
		}else{
			setResult(RESULT_OK);
			finish();
		}
	}

	private void init() {

	}

	public void back(View view) {
		finish();
	}

	// 加载文件
	private void loadData() {
		File[] files = getFiles();

		for (int i = 0; i < files.length; i++) {
			// Bubble sort on the upper-cased first character only: for "b.txt" followed by "Abc",
			// 'B' > 'A' so the two swap. Names with the same first letter keep their listing
			// order, because equal keys never swap.
			for (int b = 0; b < files.length - i - 1; b++) {
				if (files[b].getName().toUpperCase().charAt(0) > files[b + 1]
						.getName().toUpperCase().charAt(0)) {
					File temp = files[b];
					files[b] = files[b + 1];
					files[b + 1] = temp;
				}
			}
		}
		// 文件夹和文件分开

		List<File> directoryList = new ArrayList<File>();
		List<File> fileList = new ArrayList<File>();
		// Splitting after sorting keeps the letter order inside each group, and folders are then
		// listed before files.
		for (File f : files) {
			if (f.isDirectory()) {
				directoryList.add(f);
			} else {
				fileList.add(f);
			}
		}
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		// The root directory has no parent, so no "..." row is shown there.
		if (currentDir.getParent() != null) {
			map.put("fileName", "...");
			map.put("file", currentDir.getParentFile());
			map.put("img", R.drawable.folder);
			datas.add(map);
		}
		for (File f : directoryList) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("fileName", f.getName());
			map1.put("file", f);
			map1.put("img", R.drawable.folder);
			datas.add(map1);
		}
		for (File f : fileList) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("fileName", f.getName());
			map1.put("file", f);
			map1.put("img", R.drawable.file);
			datas.add(map1);
		}
		// Only "fileName" and "img" are bound to views; "file" is read back in the click listener.
		ListAdapter la = new SimpleAdapter(this, datas,
				R.layout.io_choice_file_item, new String[] { "fileName","img" },
				new int[] { R.id.filePathitem,R.id.fileImg });
		listFile.setAdapter(la);
	}
	/**
	 * 获得该文件夹文件
	 * @return
	 */
	private File[] getFiles(){
		File[] files=currentDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Folders always pass whatever their names, so the user can still navigate into
				// them.
				return pathname.isDirectory()
						|| pathname.getName().toLowerCase()
								.endsWith("."+extension);
			}
		});
		// listFiles 在无法列出目录时返回 null
		return files != null ? files : new File[0];
	}

}

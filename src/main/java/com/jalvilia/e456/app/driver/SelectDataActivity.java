package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择数据：显示 list 中的文字，点击后返回 id（位置）与 data（文字）
 */
public class SelectDataActivity extends MyActivity {
	/** 调用前放入要选择的数据 */
	public static List<String> list;
	private ListView listView;
	private List<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_data);
		// Some callers start this screen without setting the list.
		data = list == null ? new ArrayList<String>() : list;
		listView = (ListView) findViewById(R.id.select_data_listView);
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.select_data_item, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnData(position);
			}
		});
	}

	private void returnData(int position) {
		Intent in = new Intent();
		in.putExtra("id", position);
		in.putExtra("data", data.get(position));
		setResult(RESULT_OK, in);
		finish();
	}

	public void back(View view) {
		finish();
	}
}

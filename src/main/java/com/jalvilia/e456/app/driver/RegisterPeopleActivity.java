package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.bin.RegisterLoginBin;
import com.jalvilia.e456.app.driver.bin.RegisterPeopleBin;
import com.jalvilia.e456.app.driver.help.IsNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第二步:个人资料(性别、QQ、意向方向)。不访问服务器,
 * 第一步的 RegisterLoginBin 和本步的 RegisterPeopleBin 一起交给 RegisterCarActivity。
 */
public class RegisterPeopleActivity extends MyActivity {

	/**姓名、身份证号码、驾驶证号码(只显示)*/
	private TextView textView_1, textView_2, textView_3;
	/**性别*/
	private TextView textView;
	/**QQ*/
	private EditText editText_1;
	/**意向方向*/
	private EditText editText_2;

	private RegisterLoginBin mRegisterLoginBin;

	private final int GetSex = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_people);
		initView();

		Intent in = getIntent();
		mRegisterLoginBin = (RegisterLoginBin) in.getSerializableExtra("RegisterLoginBin");
		textView_1.setText(in.getStringExtra("name"));
		textView_2.setText(in.getStringExtra("number"));
		textView_3.setText(in.getStringExtra("driverLicense"));
	}

	private void initView() {
		textView_1 = (TextView) findViewById(R.id.textView_1);
		textView_2 = (TextView) findViewById(R.id.textView_2);
		textView_3 = (TextView) findViewById(R.id.textView_3);
		textView = (TextView) findViewById(R.id.textView);
		editText_1 = (EditText) findViewById(R.id.editText_1);
		editText_2 = (EditText) findViewById(R.id.editText_2);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 选择性别
	 */
	public void selectData(View view) {
		List<String> list = new ArrayList<String>();
		list.add("男");
		list.add("女");
		SelectDataActivity.list = list;
		startActivityForResult(new Intent(this, SelectDataActivity.class), GetSex);
	}

	public void next(View view) {
		String sex = textView.getText().toString();
		if (IsNull.isNull(sex)) {
			Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
		} else {
			RegisterPeopleBin mRegisterPeopleBin = new RegisterPeopleBin(editText_1.getText().toString(),
					sex, editText_2.getText().toString());
			Intent in = new Intent(this, RegisterCarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("RegisterLoginBin", mRegisterLoginBin);
			bundle.putSerializable("RegisterPeopleBin", mRegisterPeopleBin);
			in.putExtras(bundle);
			startActivity(in);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GetSex && resultCode == RESULT_OK) {
			textView.setText(data.getStringExtra("data"));
		}
	}
}

package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.MyBitmap;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.PhotoHelp;
import com.jalvilia.e456.app.driver.service.RegisterProofService;
import com.jalvilia.e456.app.driver.thread.UploadThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第四步:上传四张证件照片(拍照或本地照片),上传名为 proofStr1..4。
 */
public class RegisterProofActivity extends MyActivity {

	private List<TextView> list_textView;
	private List<ImageView> list_imageView;
	private RegisterProofService service;
	/**当前上传的证件 0..3*/
	private int uploadId;
	private String path;

	private final int SelectImage = 11;
	private final int LocalImage = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_proof);
		initView();
		service = new RegisterProofService(this);
	}

	private void initView() {
		list_textView = new ArrayList<TextView>();
		list_imageView = new ArrayList<ImageView>();

		list_textView.add((TextView) findViewById(R.id.textView_1));
		list_textView.add((TextView) findViewById(R.id.textView_2));
		list_textView.add((TextView) findViewById(R.id.textView_3));
		list_textView.add((TextView) findViewById(R.id.textView_4));

		list_imageView.add((ImageView) findViewById(R.id.imageView_1));
		list_imageView.add((ImageView) findViewById(R.id.imageView_2));
		list_imageView.add((ImageView) findViewById(R.id.imageView_3));
		list_imageView.add((ImageView) findViewById(R.id.imageView_4));
	}

	public void upload1(View view) {
		uploadId = 0;
		upload();
	}

	public void upload2(View view) {
		uploadId = 1;
		upload();
	}

	public void upload3(View view) {
		uploadId = 2;
		upload();
	}

	public void upload4(View view) {
		uploadId = 3;
		upload();
	}

	/**
	 * 选择拍照或本地照片
	 */
	private void upload() {
		SelectDataActivity.list = new ArrayList<String>();
		SelectDataActivity.list.add("拍照");
		SelectDataActivity.list.add("本地照片");
		startActivityForResult(new Intent(this, SelectDataActivity.class), SelectImage);
	}

	public void back(View view) {
		finish();
	}

	public void next(View view) {
		Toast.makeText(this, "注册完成,请登录", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case SelectImage:
			int id = data.getIntExtra("id", -1);
			if (id == 0) {
				PhotoHelp.letCamera(this);
			} else if (id == 1) {
				startActivityForResult(new Intent(this, SelectImageActivity.class), LocalImage);
			}
			break;
		case 101:// 拍照
			uploadImage(PhotoHelp.strImgPath);
			break;
		case LocalImage:
			uploadImage(data.getStringExtra(SelectImageActivity.SelectImagePath));
			break;
		default:
			break;
		}
	}

	private void uploadImage(String path) {
		MyLog.log("path:" + path);
		this.path = path;
		service.upload(path, uploadId);
	}

	public void uploadOk() {
		Bitmap bitmap = UploadThread.bitmap;
		if (bitmap == null) {
			bitmap = MyBitmap.getBitmap2SDK(path);
		}
		list_imageView.get(uploadId).setImageBitmap(bitmap);
		list_imageView.get(uploadId).setVisibility(View.VISIBLE);
		list_textView.get(uploadId).setVisibility(View.GONE);
	}
}

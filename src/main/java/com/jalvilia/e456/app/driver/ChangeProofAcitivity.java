/*
 * Manages four proof-image slots, numbered 0 to 3. Each slot pairs a placeholder text view with an
 * image view, in the same order. The change button toggles edit mode. In edit mode, tapping a slot
 * opens a camera-or-file chooser, and the chosen path goes through onActivityResult to uploadImage
 * and the handler, which calls ChangeProofService.upload. uploadOk and downloadOk put bitmaps into
 * a slot and record them in imageMap. uploadOk reads the shared uploadId and path, so it shows the
 * result for the slot and file that were set last.
 */
package com.jalvilia.e456.app.driver;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.MyBitmap;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.PhotoHelp;
import com.jalvilia.e456.app.driver.service.ChangeProofService;
import com.jalvilia.e456.app.driver.thread.UploadThread;
import com.jalvilia.test.service.DialogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeProofAcitivity extends MyActivity
{

	private Button button;
	private List<TextView> list_textView;
	private List<ImageView> list_imageView;
	private boolean isChange = false;
	private ChangeProofService service;
	private Map<Integer, Bitmap> imageMap;
	private int uploadId;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_proof);
		imageMap = new HashMap<Integer, Bitmap>();

		initView();
		service = new ChangeProofService(this);
	}

	public void upload1(View view)
	{
		// upload1 to upload4 map to slots 0 to 3, which index list_imageView, list_textView and
		// imageMap.
		uploadId = 0;
		upload();
	}

	public void upload2(View view)
	{
		uploadId = 1;
		upload();
	}

	public void upload3(View view)
	{
		uploadId = 2;
		upload();
	}

	public void upload4(View view)
	{
		uploadId = 3;
		upload();
	}

	private void upload()
	{
		if (isChange)
		{
			// The chooser's two options go through the static SelectDataActivity.list; the answer
			// comes back under request code SelectImage.
			SelectDataActivity.list = new ArrayList<String>();
			SelectDataActivity.list.add("拍照");
			SelectDataActivity.list.add("本地照片");
			Intent intent = new Intent(ChangeProofAcitivity.this,
					SelectDataActivity.class);
			startActivityForResult(intent, SelectImage);
		}
		else
		{
			// A slot counts as filled only when imageMap holds a non-null bitmap; downloadOk can
			// store null under a key.
			if (imageMap.get(uploadId) != null)
			{
				// Shows the drawable currently in the image view, which uploadOk may have set from
				// UploadThread.bitmap, not the bitmap kept in imageMap.
				Drawable drawable = list_imageView.get(uploadId).getDrawable();
				showDrawable(drawable);
			}
			else
			{
				Toast.makeText(this, "未上传证件,请点击修改按钮后，再点击图片上传证件",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showDrawable(Drawable d)
	{
		// A fresh padded ImageView becomes the content of a DialogService dialog, so each tap
		// builds a new viewer.
		ImageView iv = new ImageView(ChangeProofAcitivity.this);
		iv.setPadding(5, 5, 5, 5);
		iv.setImageDrawable(d);
		Dialog dialog = DialogService.getDialog(ChangeProofAcitivity.this);
		dialog.setContentView(iv);
		dialog.show();
	}

	public void upload(View view)
	{
		// This opens the same chooser as upload(), but it does not check isChange and keeps the
		// current uploadId.
		SelectDataActivity.list = new ArrayList<String>();
		SelectDataActivity.list.add("拍照");
		SelectDataActivity.list.add("本地照片");
		Intent intent = new Intent(ChangeProofAcitivity.this,
				SelectDataActivity.class);
		startActivityForResult(intent, SelectImage);
	}

	private void initView()
	{
		button = (Button) findViewById(R.id.button);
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

	public void change(View view)
	{
		// Only the flag and the button label change here; the images are left as they are.
		if (isChange)
		{
			isChange = false;
			button.setText(getString(R.string.change));
		}
		else
		{
			isChange = true;
			button.setText(getString(R.string.changeOk));
		}

		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void selectData(View view)
	{
		Intent intent = new Intent(this, SelectDataActivity.class);
		startActivity(intent);
	}

	public void getDate(View view)
	{
		Intent intent = new Intent(this, GetDateActivity.class);
		startActivity(intent);
	}

	public void back(View view)
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case SelectImage:
			if (resultCode == RESULT_OK)
			{
				// The "id" extra is the position of the chosen option: 0 starts the camera and 1
				// opens local images. It is -1 when the extra is missing, and selectImage ignores
				// that.
				int id = data.getIntExtra("id", -1);
				selectImage(id);
			}
			break;
		case 101:// camera result
			if (resultCode == RESULT_OK)
			{
				// The photo path is read from the static PhotoHelp.strImgPath, not from the result
				// intent.
				String path = PhotoHelp.strImgPath;
				uploadImage(path);
				MyLog.log("path:" + path);
			}
			break;
		case LocalImage:
			if (resultCode == RESULT_OK)
			{
				// The local file path comes back under the SelectImageActivity.SelectImagePath
				// key.
				String path = data.getStringExtra(SelectImageActivity.SelectImagePath);
				MyLog.log("path:" + path);
				uploadImage(path);
			}
		default:
			break;
		}
	}

	private void uploadImage(String path)
	{
		// The path is kept for uploadOk, which decodes the same file later.
		this.path = path;
		// The upload is posted to h, a Handler created with the activity on its thread, so
		// service.upload runs on a later loop pass, not inside onActivityResult.
		Message msg = h.obtainMessage();
		msg.what = 11;
		msg.obj = path;
		h.sendMessage(msg);
	}

	private Handler h = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 11:// 上传
				String path = (String) msg.obj;
				// uploadId is read when the message is handled, so it names whichever slot was
				// tapped last.
				service.upload(path, uploadId);
				break;

			default:
				break;
			}
		}
	};

	private void selectImage(int id)
	{
		MyLog.log("id:" + id);
		switch (id)
		{
		case 0:
			PhotoHelp.letCamera(this);
			break;

		case 1:
			Intent intent = new Intent(this, SelectImageActivity.class);
			startActivityForResult(intent, LocalImage);
			break;

		default:
			break;
		}
	}

	/**
	 * Request codes for startActivityForResult. They are separate from the message code 11 that h
	 * uses.
	 */
	private final int SelectImage = 11;
	private final int LocalImage = 12;

	public void uploadOk()
	{
		// Decodes the uploaded file and stores it in imageMap. The view shows UploadThread.bitmap
		// when that is set, and the decoded bitmap otherwise.
		Bitmap bitmap = MyBitmap.getBitmap2SDK(path);
		list_imageView.get(uploadId).setVisibility(View.VISIBLE);
		imageMap.put(uploadId, bitmap);
		if (UploadThread.bitmap != null)
		{
			list_imageView.get(uploadId).setImageBitmap(UploadThread.bitmap);
		}
		else
		{
			list_imageView.get(uploadId).setImageBitmap(bitmap);
		}
		list_textView.get(uploadId).setVisibility(View.GONE);
	}

	public void downloadOk(int downloadId, Bitmap bitmap)
	{
		MyLog.log("downloadId:" + downloadId);
		// The entry is stored even when null. The slot is only shown, with its placeholder hidden,
		// when a bitmap arrives.
		imageMap.put(downloadId, bitmap);
		if (bitmap != null)
		{
			list_imageView.get(downloadId).setVisibility(View.VISIBLE);
			list_imageView.get(downloadId).setImageBitmap(bitmap);
			list_textView.get(downloadId).setVisibility(View.GONE);
		}
	}
}

/*
 * Shows a driver's profile as a form that switches between read-only and edit mode, and sends
 * edits through ChangePeopleService. The isChange flag is the shared state: change() sets it,
 * isChange() redraws the button and icon from it, and changeEdit() makes the six edit texts
 * editable or not from it. setPeople fills the form from a PeopleBin, and uploadOk ends edit mode.
 * A header line shows a status chosen from LoginService.back3; tapping it opens
 * ChangeProofAcitivity.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.bin.PeopleBin;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.help.StringHelp;
import com.jalvilia.e456.app.driver.service.ChangePeopleService;
import com.jalvilia.test.service.BrowserService;
import com.jalvilia.test.service.LoginService;

import java.util.ArrayList;
import java.util.List;

public class ChangePeopleAcitivity extends MyActivity
{
	private List<EditText> list_EditTexts;
	private List<TextView> list_TextViews;
	private Button button;
	private ImageView imageView;
	private TextView textView;
	private TextView T_shenhe;
	private TextView T_baozhang;
	private ImageView sh_imageview;
	private BrowserService browserService;

	private boolean isChange = false;

	private ChangePeopleService service;

	// request code for the selection shown in textView
	private final int GetSex = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_people);

		initView();
		// Runs before the service exists; it only touches views, and with isChange still false the
		// form starts read-only.
		isChange();

		service = new ChangePeopleService(this);
		browserService = new BrowserService();
		// Must follow initView, because it writes to T_shenhe and sets listeners on views found
		// there.
		isShenhe();

	}

	private void isShenhe()
	{
		// Three cases: "N" shows people17, "P" in either case shows people18, and any other value
		// shows people16.
		if (LoginService.back3.equalsIgnoreCase("N"))
		{
			T_shenhe.setText(getResources().getString(R.string.people17));
		}
		else if (LoginService.back3.equalsIgnoreCase("P")
				|| LoginService.back3.equalsIgnoreCase("p"))
		{
			T_shenhe.setText(getResources().getString(R.string.people18));
		}
		else
		{
			T_shenhe.setText(getResources().getString(R.string.people16));
		}
		sh_imageview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Opens a fixed web page through BrowserService, with this activity as the
				// context.
				browserService.start("http://www.logistics.example/news/news_bzbar.html",
						ChangePeopleAcitivity.this);
			}
		});
		T_shenhe.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(ChangePeopleAcitivity.this,
						ChangeProofAcitivity.class));
			}
		});

	}

	private void initView()
	{
		// The order matters: uploadData sends these fields in this order, and setPeople fills
		// positions 1 to 5 by index. Position 0 (textView_1) is never filled by setPeople.
		list_EditTexts = new ArrayList<EditText>();
		list_EditTexts.add((EditText) findViewById(R.id.textView_1));
		list_EditTexts.add((EditText) findViewById(R.id.textView_2));
		list_EditTexts.add((EditText) findViewById(R.id.textView_3));
		list_EditTexts.add((EditText) findViewById(R.id.textView_4));
		list_EditTexts.add((EditText) findViewById(R.id.textView_5));
		list_EditTexts.add((EditText) findViewById(R.id.editText_1));

		list_TextViews = new ArrayList<TextView>();
		// Filled by setPeople with the extension number and phone. changeEdit only walks
		// list_EditTexts, so these two never become editable.
		list_TextViews.add((TextView) findViewById(R.id.textView_10));
		list_TextViews.add((TextView) findViewById(R.id.textView_11));

		button = (Button) findViewById(R.id.button);
		imageView = (ImageView) findViewById(R.id.imageView);

		textView = (TextView) findViewById(R.id.textView);
		T_shenhe = (TextView) findViewById(R.id.perple_zjshenhe);
		sh_imageview = (ImageView) findViewById(R.id.people_baozhang);
		T_baozhang= (TextView) findViewById(R.id.perple_uertype);

	}

	/**
	 * First tap switches to edit mode. The second tap submits; isChange stays on until uploadOk()
	 * ends edit mode, so after a failed upload the next tap submits again.
	 */
	public void change(View view)
	{
		MyLog.log("isChange:" + isChange);
		if (isChange)
		{
			MyLog.log("提交数据");
			uploadData();
		}
		else
		{
			isChange = true;
			isChange();
		}
	}

	private void uploadData()
	{
		// The upload list starts with the selected value from textView, then the six edit texts,
		// seven entries in all. For example, entry 2 holds edit text 1 after StringHelp.NoNumber.
		List<String> list = new ArrayList<String>();
		list.add(textView.getText().toString());

		for (int i = 0; i < list_EditTexts.size(); i++)
		{
			// Only edit text 1, which setPeople fills with the intended direction, passes through
			// StringHelp.NoNumber before it is sent.
			if (i == 1)
			{
				list.add(StringHelp.NoNumber(list_EditTexts.get(i).getText().toString()));
			}
			else
			{
				list.add(list_EditTexts.get(i).getText().toString());
			}
		}

		service.uploadData(list);
	}

	private void isChange()
	{
		if (isChange)
		{
			button.setText(getString(R.string.changeOk));
			imageView.setImageResource(R.drawable.right);
		}
		else
		{
			button.setText(getString(R.string.change));
			imageView.setImageDrawable(null);
		}

		// The button's layout params are reset to fill the parent after every relabel.
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// changeEdit reads the same isChange field, so callers set the flag before they get here.
		changeEdit();

	}

	private void changeEdit()
	{
		for (EditText editText : list_EditTexts)
		{
			if (isChange)
			{
				// Edit mode gives each field the edit background and plain text input. Read mode
				// uses a transparent background and TYPE_NULL, so the keyboard cannot type into
				// it.
				editText.setBackgroundResource(R.drawable.edit);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				editText.setBackgroundColor(Color.TRANSPARENT);
				editText.setInputType(InputType.TYPE_NULL);
			}
			// Padding is applied again after each background change, since a new background can
			// replace the view's padding.
			editText.setPadding(5, 5, 5, 5);
		}
	}

	public void selectData(View view)
	{
		// Outside edit mode, taps on the selection are ignored.
		if (isChange)
		{
			List<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");

			// The two options reach SelectDataActivity through its static list, not the intent, so
			// the list must be set before the activity starts.
			SelectDataActivity.list = list;
			startActivityForResult(new Intent(this, SelectDataActivity.class),
					GetSex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case GetSex:
			if (resultCode == RESULT_OK)
			{
				// The chosen option comes back in the "data" extra and is shown in textView.
				// uploadData then sends it as the first entry.
				String text = data.getStringExtra("data");
				textView.setText(text);
			}
			break;

		default:
			break;
		}
	}

	public void getDate(View view)
	{
		startActivity(new Intent(this, GetDateActivity.class));
	}

	public void back(View view)
	{
		finish();
	}

	public void setPeople(PeopleBin bin)
	{
		MyLog.log("bin:" + bin.toString());
		// textView gets the age here, and the selection screen also writes into textView.
		textView.setText(bin.getAge());
		list_EditTexts.get(1).setText(bin.getIntendedDirection());
		list_EditTexts.get(2).setText(bin.getQq());
		list_EditTexts.get(3).setText(bin.getCardNo());
		list_EditTexts.get(4).setText(bin.getDriverName());
		list_EditTexts.get(5).setText(bin.getDriverLicense());
		list_TextViews.get(0).setText(bin.getExtNum());
		list_TextViews.get(1).setText(bin.getTel());
		// A bak2 value of "0" shows baozhang02 and people20. Any other value shows baozhang01 and
		// people21.
		if (bin.getBak2().equalsIgnoreCase("0"))
		{
			sh_imageview.setImageResource(R.drawable.baozhang02);
			T_baozhang.setText(getResources().getString(R.string.people20));
		}else{
			sh_imageview.setImageResource(R.drawable.baozhang01);
			T_baozhang.setText(getResources().getString(R.string.people21));
		}
	}

	public void uploadOk()
	{
		// Clears the flag first so that isChange() redraws the read-only state.
		isChange = false;
		isChange();
	}

}

package com.jalvilia.e456.app.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;

/**
 * 离线地图列表长按后的对话框：点“删除”回调IDialogOnclickInterface.Onclick()
 */
public class OfflinemaplistItemDialog extends Dialog {

	/** 删除的回调 */
	public interface IDialogOnclickInterface {
		void Onclick();
	}

	private IDialogOnclickInterface dialogOnclickInterface;

	public OfflinemaplistItemDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		TextView delete = (TextView) findViewById(R.id.OfflinemaplistItemDialog_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogOnclickInterface != null) {
					dialogOnclickInterface.Onclick();
				}
			}
		});
	}

	public void setIDialogOnclickInterface(IDialogOnclickInterface dialogOnclickInterface) {
		this.dialogOnclickInterface = dialogOnclickInterface;
	}
}

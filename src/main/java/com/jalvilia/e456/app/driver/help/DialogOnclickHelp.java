package com.jalvilia.e456.app.driver.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.DemoApplication;
import com.jalvilia.e456.app.driver.R;

import java.util.Arrays;

/**
 *车型选择
 * 
 */
public class DialogOnclickHelp {

	
	/**
	 * Shared by every dialog; before each dialog its index is set to the item that the text view
	 * shows, -1 (none checked) when it shows none of them.
	 */
	private static Re_Dialog rd_dialog = new Re_Dialog(0);
	
	private static String[] SS;
	private static AlertDialog dialog;
	private static TextView textview;
	private static ListView aListView;

	/**
	 * Keeps the text view and items in static fields that the click listener reads, so the latest
	 * call replaces the target of any dialog still open.
	 */
	public static void DialogShow(Activity a, String[] ss, String title,
			TextView tv) {
		textview = tv;
		SS = ss;
		rd_dialog.setIndex(Arrays.asList(ss).indexOf(tv.getText().toString()));
		dialog = new AlertDialog.Builder(a)
				.setTitle(title)
				.setSingleChoiceItems(ss, rd_dialog.getIndex(), rd_dialog)
				.create();

		aListView = dialog.getListView();
		dialog.show();

	}

	private static class Re_Dialog implements DialogInterface.OnClickListener {

		private int index;

		public Re_Dialog(int index) {
			super();
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the clicked row, an index into the same array given to the dialog.
			textview.setText(SS[which]);
			dialog.dismiss();
		}
	}
}

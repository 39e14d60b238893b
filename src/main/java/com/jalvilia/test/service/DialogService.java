/*
 * Builds and manages app dialogs: a retry prompt, a status picker placed under a view, and a
 * dimmed wait dialog. The current wait dialog is kept in the static field d. showWaitDialog closes
 * any previous one before showing a new one, then a background thread sleeps 50 seconds and posts
 * to the static Handler h, which runs the dismiss on the handler's thread.
 */
package com.jalvilia.test.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.view.MyDialog;

public class DialogService {
	
	 public static Dialog waitD;
	    private static Dialog d;
	    
	    private static final int close = 1;
	    
	    /**
	     * Created without an explicit Looper, so it binds to the looper of the thread that first
	     * loads this class, and the dismiss runs there.
	     */
	    private static Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case close:
					Dialog dialog = (Dialog) msg.obj;
					closeDialog(dialog);
					break;
				}
			}
		};
	    
	    /**重试是否dialog
	     * @param activity
	     * @param ok 确定事件
	     */
	    public static void getRetry(Activity activity,DialogInterface.OnClickListener ok){
	    	// Only the positive button runs caller code, and cancel just dismisses.
	    	new AlertDialog.Builder(activity)
	        .setTitle("网络异常")
	        .setMessage("是否重试?")
	        .setPositiveButton("确定", ok)
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        }).show();
	    }
	    
	    public static MyDialog getMyDialogXY(View view,Activity activity,Handler h,String carStatus) {
	    	int[] location = new int[2];
			view.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标   
			int x = location[0];
			int y = location[1];
			// getBottom is relative to the parent, so half of it is added as an offset. For
			// example, a screen y of 300 and a bottom of 80 give y = 340.
			y+=view.getBottom()/2;
	    	MyDialog selectDialog = new MyDialog(activity, R.style.dialog, h,carStatus);
	    	selectDialog.setCanceledOnTouchOutside(true);
	    	Window window = selectDialog.getWindow();
	    	WindowManager.LayoutParams lp = window.getAttributes();
	    	// With LEFT|TOP gravity, lp.x and lp.y become offsets from the top-left corner, so the
	    	// dialog's corner lands on the computed point.
	    	window.setGravity(Gravity.LEFT|Gravity.TOP);
	    	lp.x = x; // 新位置X坐标
	    	lp.y = y; // 新位置Y坐标
	    	lp.alpha = 1.0f; // 透明度
	    	window.setAttributes(lp);
	    	return selectDialog;
		}
	    
	    @SuppressWarnings("deprecation")
	    public static Dialog getWaitDialog(Context context,String msg){
	    	Dialog d=getDialog(context);
	    	LayoutInflater inflater = LayoutInflater.from(context);
	    	View v = inflater.inflate(R.layout.dialog_wait, null);
	    	d.setContentView(v);
	    	return d;
	    }
	    
	    public static Dialog getDialog(Context context){
	    	Dialog d = new Dialog(context,
					R.style.bg_null);
	    	WindowManager.LayoutParams lp = d.getWindow().getAttributes();
	    	// dimAmount 0.5 only takes effect with FLAG_DIM_BEHIND, which is added next.
	    	lp.dimAmount=0.5f;
	    	d.getWindow().setAttributes(lp);   
	    	d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	return d;
	    }
	    
	    public static void closeDialog(Dialog dialog){
	    	// Accepts null and already-dismissed dialogs, so repeated calls do nothing harmful.
	    	if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
	    }
	    
	    
	    public static void closeDialogThread(final Dialog dialog,Context c){
	    	new Thread(){
	    		@Override
	    		public void run() {
	    			try {
						// After 50,000 ms a wait dialog that is still showing is dismissed through
						// h.
						sleep(50000);
						if(dialog!=null&&dialog.isShowing()){
				    		Message m=h.obtainMessage();
				    		m.what=close;
				    		m.obj=dialog;
				    		h.sendMessage(m);
				    	}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    		};
	    	}.start();
	    }
	    
	    public static void showWaitDialog(Context c) {
	    	// Closing first keeps at most one wait dialog from this class on screen. The old
	    	// dialog's timer later finds it not showing and does nothing.
	    	closeDialog(d);
	    	d=getWaitDialog(c, "");
	    	if(!d.isShowing()){
	         d.show();
	    	}
	    	closeDialogThread(d,c);
		}
	    
	    public static void closeWaitDialog(){
	    	closeDialog(d);
	    }
	    

}

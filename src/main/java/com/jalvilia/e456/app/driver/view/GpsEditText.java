/*
 * An EditText that takes no typed input and acts as a trigger. An up touch inside the right
 * compound-drawable area calls the registered OnStartaddressListener, and the event then still
 * goes to normal EditText handling. init loads the GPS icon and asks the input method manager to
 * hide the soft keyboard.
 */
package com.jalvilia.e456.app.driver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalvilia.e456.app.driver.R;

public class GpsEditText extends EditText{

	private Drawable mDrawable;
	private Context mContext; 
	private OnStartaddressListener mOnStartaddressListener;

	public void setOnStartaddressListener(
			OnStartaddressListener mOnStartaddressListener) {
		this.mOnStartaddressListener = mOnStartaddressListener;
	}

	private boolean hasFoucs;
	
	public GpsEditText(Context context) {
		this(context,null); 

	}

	public GpsEditText(Context context, AttributeSet attrs) {
		this(context, attrs,android.R.attr.editTextStyle); 

	}

	public GpsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context; 
		init();

	}
	
	

	private void init(){
		if(mDrawable == null){
			mDrawable = this.getResources().getDrawable(R.drawable.gps_icon52); 
		}
		mDrawable.setBounds(0, 0,mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		
		
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(getWindowToken(), 0);
    	
    	// TYPE_NULL stops the keyboard from producing text, so the field's content comes only from
    	// code.
    	setInputType(InputType.TYPE_NULL);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(mDrawable!=null){
				// The hit area is the strip between the inner edge of the right drawable and the
				// right padding. For example, with width 400, total right padding 80 and plain
				// padding 10, any x between 320 and 390 counts.
				boolean b = event.getX()>getWidth()-getTotalPaddingRight() && event.getX()<getWidth()-getPaddingRight();
				if(b){
					// A listener must be set before the user taps the icon, since it is called
					// without a null check.
					mOnStartaddressListener.Startaddress();
					
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	public interface OnStartaddressListener {

		void Startaddress();
	}
}

/*
 * An EditText whose right-hand drawable area acts as a search button. An up touch there calls
 * Serach on the registered callback. The touch still goes on to normal EditText handling, so
 * typing works as usual.
 */
package com.jalvilia.e456.app.driver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalvilia.e456.app.driver.R;

public class MapSerachEditText extends EditText{

	private Drawable mDrawable;
	private Context mContext;
	private InterMapSerachEditText mInterface;

	private boolean hasFoucs;
	
	public MapSerachEditText(Context context) {
		this(context,null); 

	}

	public MapSerachEditText(Context context, AttributeSet attrs) {
		this(context, attrs,android.R.attr.editTextStyle); 

	}

	public MapSerachEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context; 
		init();

	}
	
	private void init(){
		if(mDrawable == null){
			mDrawable = this.getResources().getDrawable(R.drawable.find_off); 
		}
		mDrawable.setBounds(0, 0,mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(mDrawable!=null){
				// Same hit test as GpsEditText: x must lie past the start of the right compound
				// drawable and before the right padding.
				boolean b = event.getX()>getWidth()-getTotalPaddingRight() && event.getX()<getWidth()-getPaddingRight();
				if(b){
					// setInterMapSerachEditText must be called before the first tap, since
					// mInterface is used without a null check.
					mInterface.Serach();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void setInterMapSerachEditText(InterMapSerachEditText inter){
		this.mInterface = inter;
	}
	
	public interface InterMapSerachEditText{
		void Serach();
	}

}

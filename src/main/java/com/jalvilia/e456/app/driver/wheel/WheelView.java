/*
 * Draws a vertical picker over a WheelAdapter: VISIBLE_ITEMS rows centred on currentItem. The
 * current row is drawn over a centre band in a larger black font, with the label after it. A touch
 * is either a drag or a tap. A drag sends per-event deltas to scrollBy, which builds up
 * scrollingOffset and steps currentItem at each half item. A tap moves the tapped row to the
 * centre on release. Every change of currentItem goes through setCurrentItem, which calls the
 * listeners in the order they were added.
 */
package com.jalvilia.e456.app.driver.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvilia.e456.app.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示适配器中当前项和它上下的几项，当前项在中间的横条里。
 * 上下拖动换项，轻点上下的某项就选中它；当前项变了通知OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 显示的项数（单数，当前项在正中） */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	/**
	 * setAdapter keeps this index, so a new adapter starts at the old position if that position
	 * exists.
	 */
	private int currentItem = 0;
	/** 每项的高度 */
	private int itemHeight;
	/** 当前项后面显示的单位，如“年” */
	private String label;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Drawable centerDrawable;

	/** 拖动中未满一项的偏移 */
	private int scrollingOffset;
	/**
	 * Y of the previous move event, so scrollBy gets only the change since then.
	 */
	private float lastTouchY;
	/**
	 * Y at touch down, used to tell a tap from a drag.
	 */
	private float downY;
	private boolean isDragging;
	private int touchSlop;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Default of 40dp until setItemHeight changes it. Both text sizes are derived from it, so
		// setTextSize must run after this line.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = context.getResources().getDrawable(R.drawable.link_wheel);
		setBackgroundResource(R.drawable.bg_wheel);
		setTextSize();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A leftover partial drag would shift the rows of the new adapter.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** 每项的高度（像素），字号随之 */
	public void setItemHeight(int height) {
		// Zero or negative heights are ignored and the current height is kept.
		if (height > 0) {
			itemHeight = height;
			setTextSize();
			requestLayout();
			invalidate();
		}
	}

	private void setTextSize() {
		// The current row is 10% larger: itemHeight 80 gives 40px for other rows and 44px for the
		// current one.
		itemPaint.setTextSize(itemHeight * 0.5f);
		currentPaint.setTextSize(itemHeight * 0.55f);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 选中第index项（超出范围的不理），通知监听 */
	public void setCurrentItem(int index) {
		// With no adapter the count is 0, so every index is refused. No listener is called for a
		// refused or unchanged index.
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = 0;
		if (adapter != null) {
			// Estimates the widest item as characters times text size, so 4 characters at 22px
			// give 88px.
			textWidth = (int) (adapter.getMaximumLength() * currentPaint.getTextSize());
		}
		if (label != null) {
			textWidth += (int) currentPaint.measureText(label);
		}
		int width = resolveSize(textWidth + getPaddingLeft() + getPaddingRight()
				+ itemHeight / 2, widthMeasureSpec);
		// Asks for exactly VISIBLE_ITEMS rows of height. resolveSize lets the parent's spec cap
		// that height or fix it.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		// 当前项的横条
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY
				+ itemHeight / 2);
		centerDrawable.draw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Draws one row beyond each visible edge (i from -3 to 3 with 5 visible), so a row sliding
		// in during a drag is drawn already.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			// Subtracting half of descent plus ascent centres the glyphs on the row's middle
			// rather than on the baseline. scrollingOffset moves every row by the drag so far.
			float y = centerY + i * itemHeight + scrollingOffset
					- (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
			if (i == 0 && label != null && label.length() > 0) {
				// The label starts 4px right of the centred text. It uses a left-aligned copy of
				// the paint so the shared paint stays centre-aligned.
				float x = centerX + paint.measureText(text) / 2 + 4;
				Paint labelPaint = new Paint(paint);
				labelPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, x, y, labelPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastTouchY = event.getY();
			isDragging = false;
			// Stops scrolling parents from taking over a gesture that began on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement up to touchSlop from the down point still counts as a tap.
			if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				scrollBy((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				// 轻点：点中的那一项移到中间
				int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(Math.max(0, Math.min(getItemsCount() - 1, currentItem + offset)));
			}
			// On release the wheel snaps to the current item, dropping any partial offset.
			scrollingOffset = 0;
			isDragging = false;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			isDragging = false;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/** 拖动dy像素：向下拖出前面的项，满半项就换当前项 */
	private void scrollBy(int dy) {
		scrollingOffset += dy;
		int count = getItemsCount();
		// Each time the offset passes half an item downward, the previous item becomes current and
		// a whole item is taken off the offset. With itemHeight 40, an offset of 25 becomes -15.
		// Listeners are told once per step.
		while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			scrollingOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
			scrollingOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		// 到头了不再拖
		if (currentItem == 0 && scrollingOffset > 0 || currentItem == count - 1
				&& scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}

package com.jalvilia.e456.app.driver.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvilia.e456.app.driver.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表：上面是刷新头（平时藏在顶部之外），下面是ScrollOverListView，列表底部是“更多”
 * 列表在顶部时向下拉，超过刷新头的高度后松开，就调用OnPullDownListener.onRefresh()，
 * 刷新完后由notifyDidRefresh收起刷新头。
 */
public class PullDownView extends LinearLayout implements
		ScrollOverListView.OnScrollOverListener {

	/** 下拉刷新和加载更多的回调 */
	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 刷新头的状态 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private int mState = STATE_DONE;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private TextView mHeaderText;
	private TextView mHeaderDate;
	private ProgressBar mHeaderLoading;

	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterLoading;

	private ScrollOverListView mListView;
	private OnPullDownListener mOnPullDownListener;

	/** 刷新头的高度，也是松开刷新要拉过的距离 */
	private int mHeaderHeight;
	/** 刷新头自动收起、弹回时每一步移动的距离 */
	private int mAutoIncremental;

	private boolean isNoMoreData;
	private boolean isLoadingMore;
	private boolean isAutoFetchMore;
	private int mAutoFetchIndex;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.pulldown_headerview_height);
		mAutoIncremental = getResources().getDimensionPixelSize(
				R.dimen.pulldown_auto_incremental);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 刷新头：上边距为负的高度，藏在顶部之外
		mHeaderView = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = (ProgressBar) mHeaderView.findViewById(R.id.pulldown_header_loading);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		headerParams.topMargin = -mHeaderHeight;
		addView(mHeaderView, headerParams);

		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// 更多
		mFooterView = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		mListView.addFooterView(mFooterView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// only when there are rows besides the footer
				if (isAutoFetchMore
						&& totalItemCount > mListView.getFooterViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount
								- mAutoFetchIndex) {
					loadMore();
				}
			}
		});
		setHeaderState(STATE_DONE);
		setNoMoreData(false);
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener l) {
		mOnPullDownListener = l;
	}

	/**
	 * 滚到底部时自动加载更多
	 * 
	 * @param index
	 *            离最后一行还有几行时开始加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		isAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	/** 数据加载完，isNoMoreData为true时隐藏“更多” */
	public void notifyDidDataLoad(boolean isNoMoreData) {
		isLoadingMore = false;
		setNoMoreData(isNoMoreData);
	}

	/** 刷新完：收起刷新头，记下时间 */
	public void notifyDidRefresh(boolean isNoMoreData) {
		isLoadingMore = false;
		mHeaderDate.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA).format(new Date()));
		setHeaderState(STATE_DONE);
		scrollHeaderTo(-mHeaderHeight);
		setNoMoreData(isNoMoreData);
	}

	private void loadMore() {
		if (isLoadingMore || isNoMoreData || mOnPullDownListener == null) {
			return;
		}
		isLoadingMore = true;
		mFooterText.setText("正在加载…");
		mFooterLoading.setVisibility(View.VISIBLE);
		mOnPullDownListener.onLoadMore();
	}

	private void setNoMoreData(boolean isNoMoreData) {
		this.isNoMoreData = isNoMoreData;
		mFooterText.setText(R.string.more);
		mFooterLoading.setVisibility(View.GONE);
		mFooterText.setVisibility(isNoMoreData ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPull(int distance) {
		if (mState == STATE_REFRESHING) {
			return;
		}
		// 拉动距离的一半用来拉出刷新头，最多拉到两倍高度
		int pull = Math.min(distance / 2, mHeaderHeight * 2);
		setHeaderTopMargin(pull - mHeaderHeight);
		setHeaderState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
	}

	@Override
	public void onPullEnd() {
		if (mState == STATE_REFRESHING) {
			return;
		}
		if (mState == STATE_RELEASE) {
			setHeaderState(STATE_REFRESHING);
			scrollHeaderTo(0);
			if (mOnPullDownListener != null) {
				mOnPullDownListener.onRefresh();
			}
		} else {
			setHeaderState(STATE_DONE);
			scrollHeaderTo(-mHeaderHeight);
		}
	}

	private void setHeaderState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setImageResource(R.drawable.z_arrow_down);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh);
			break;
		case STATE_RELEASE:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setImageResource(R.drawable.z_arrow_up);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText(R.string.release_to_refresh);
			break;
		case STATE_REFRESHING:
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderLoading.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.refreshing);
			break;
		default:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setImageResource(R.drawable.z_arrow_down);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh);
			break;
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = topMargin;
		mHeaderView.setLayoutParams(lp);
	}

	/** 刷新头一步步移到target（上边距） */
	private void scrollHeaderTo(final int target) {
		removeCallbacks(mScrollRunnable);
		mScrollTarget = target;
		post(mScrollRunnable);
	}

	private int mScrollTarget;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int top = getHeaderTopMargin();
			if (top == mScrollTarget) {
				return;
			}
			if (top > mScrollTarget) {
				top = Math.max(mScrollTarget, top - mAutoIncremental);
			} else {
				top = Math.min(mScrollTarget, top + mAutoIncremental);
			}
			setHeaderTopMargin(top);
			postDelayed(this, 10);
		}
	};
}

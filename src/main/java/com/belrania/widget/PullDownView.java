/*
 * A vertical layout that stacks a header above a ScrollOverListView, hides the header with a
 * negative top margin and reveals it as the list reports drags at its top; letting go far enough
 * calls onRefresh. The footer row, tapped or scrolled into view with auto fetch on, calls
 * onLoadMore. The caller answers with notifyDidRefresh, notifyDidLoadMore or notifyDidDataLoad,
 * which clear mLoadingMore and reset the header and footer states. mHeaderState and mFooterState
 * gate each other: no load-more during a refresh and no pull while more is loading. The header's
 * slide after release runs as a chain of posted steps on this view's message queue.
 */
package com.belrania.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrania.haomesh.R;

/**
 * 下拉刷新、上拉加载更多的列表.
 * 头部放在列表上方(不是 ListView 的 header), 所以 onItemClick 的 position 就是数据下标;
 * 尾部是不可选中的 ListView footer, 点击它加载更多.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();
		void onLoadMore();
	}

	/**
	 * IDLE shows the down arrow, RELEASE means letting go now refreshes, REFRESHING shows the
	 * spinner and blocks both new pulls and load-more.
	 */
	private static final int HEADER_IDLE = 0;
	private static final int HEADER_RELEASE = 1;
	private static final int HEADER_REFRESHING = 2;

	/**
	 * loadMore ignores taps in HIDDEN and LOADING, and auto fetch acts only in MORE.
	 */
	private static final int FOOTER_HIDDEN = 0;
	private static final int FOOTER_MORE = 1;
	private static final int FOOTER_LOADING = 2;
	private static final int FOOTER_NO_MORE = 3;

	private static final int SNAP_FRAME_MS = 16;

	private View mHeader;
	private ImageView mHeaderArrow;
	private TextView mHeaderText, mHeaderDate;
	private ProgressBar mHeaderLoading;
	private View mFooter;
	private TextView mFooterText;
	private ProgressBar mFooterLoading;
	private ScrollOverListView mListView;
	private OnPullDownListener mListener;

	/**
	 * Read once from resources: the header height, the finger travel ignored before the header
	 * moves, and the snap step in pixels per frame.
	 */
	private int mHeaderHeight, mDeviation, mSnapStep;
	/** Finger travel of the current pull. */
	private int mPull;
	/** How much of the header shows. */
	private int mOffset;
	/**
	 * The offset that mSnap moves mOffset toward; snapTo replaces it.
	 */
	private int mSnapTarget;
	private int mHeaderState = HEADER_IDLE;
	/** Starts as loading: the first page is on its way until notifyDidDataLoad. */
	private int mFooterState = FOOTER_LOADING;
	/**
	 * True from loadMore until a notify call; onTopDrag refuses pulls while it is set.
	 */
	private boolean mLoadingMore;
	/**
	 * mLastRowShown holds the previous onScroll result, so auto fetch fires when the end comes
	 * into view, not on every scroll event.
	 */
	private boolean mAutoFetch, mLastRowShown;
	private int mAutoIndex;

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
		Resources res = getResources();
		mHeaderHeight = res.getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		mDeviation = res.getDimensionPixelSize(R.dimen.pulldown_move_deviation);
		// At least 1 px, so each snap step makes progress and the chain reaches its target.
		mSnapStep = Math.max(1, res.getDimensionPixelSize(R.dimen.pulldown_auto_incremental));
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = (ImageView) mHeader.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeader.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = (ProgressBar) mHeader.findViewById(R.id.pulldown_header_loading);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative margin equal to the height places the header just above the top edge;
		// setOffset raises it from there.
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, lp);

		mListView = new ScrollOverListView(context);
		// The list reports drags through this callback, which reads and writes this view's pull
		// fields.
		mListView.mCallback = mOverScroll;
		mListView.setOnScrollListener(mScrollListener);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The footer sits in a wrapper so that hiding it leaves a row of no height.
		FrameLayout footerWrap = new FrameLayout(context);
		mFooter = inflater.inflate(R.layout.pulldown_footer, footerWrap, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = (ProgressBar) mFooter.findViewById(R.id.pulldown_footer_loading);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footerWrap.addView(mFooter);
		// Not selectable, so tapping it fires its own click listener; dataCount subtracts it from
		// the adapter count.
		mListView.addFooterView(footerWrap, null, false);
		// Brings the footer views in line with mFooterState's initial value.
		setFooterState(FOOTER_LOADING);
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/** index: how many rows before the last one the automatic load starts. */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetch = enable;
		// A negative index is clamped to 0, which means the footer row itself.
		mAutoIndex = Math.max(0, index);
	}

	public void setOnPullDownListener(OnPullDownListener l) {
		mListener = l;
	}

	/** The first page (or a reload) arrived. */
	public void notifyDidDataLoad(boolean isNoMore) {
		mLoadingMore = false;
		updateDate();
		// An empty list hides the footer, and loadMore then ignores it.
		if (dataCount() == 0)
			setFooterState(FOOTER_HIDDEN);
		else
			setFooterState(isNoMore ? FOOTER_NO_MORE : FOOTER_MORE);
	}

	public void notifyDidRefresh(boolean isEmpty) {
		mLoadingMore = false;
		setHeaderState(HEADER_IDLE);
		// Slides the header from full height back to hidden.
		snapTo(0);
		updateDate();
		setFooterState(isEmpty ? FOOTER_HIDDEN : FOOTER_MORE);
	}

	/** isLastPage: nothing more (or the load failed); automatic loading waits for the next refresh. */
	public void notifyDidLoadMore(boolean isLastPage) {
		mLoadingMore = false;
		setFooterState(isLastPage ? FOOTER_NO_MORE : FOOTER_MORE);
	}

	private void loadMore() {
		// No listener, a load already running, a hidden footer or a refresh in progress all make
		// the call do nothing.
		if (mListener == null || mFooterState == FOOTER_LOADING || mFooterState == FOOTER_HIDDEN
				|| mHeaderState == HEADER_REFRESHING)
			return;
		mLoadingMore = true;
		setFooterState(FOOTER_LOADING);
		mListener.onLoadMore();
	}

	private void autoFetch() {
		// NO_MORE stops auto fetch until a refresh or data load sets MORE again.
		if (mAutoFetch && mFooterState == FOOTER_MORE)
			loadMore();
	}

	private final Runnable mAutoFetchTask = new Runnable() {
		@Override
		public void run() {
			autoFetch();
		}
	};

	private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
			// total counts the footer row, so with index 0 this is "the footer is on screen".
			boolean shown = total > 0 && first + visible >= total - mAutoIndex;
			// Acts only on the change from hidden to shown. With 10 rows plus the footer (total
			// 11) and index 2, shown turns true once first + visible reaches 9.
			if (shown && !mLastRowShown) {
				// Posted: onScroll also runs from inside the list's layout pass.
				removeCallbacks(mAutoFetchTask);
				post(mAutoFetchTask);
			}
			mLastRowShown = shown;
		}
	};

	private final ScrollOverListView.OverScrollCallback mOverScroll = new ScrollOverListView.OverScrollCallback() {
		@Override
		public boolean onTopDrag(int dy) {
			// Returning false lets the list scroll itself; an upward move with no pull in progress
			// is an ordinary scroll.
			if (mHeaderState == HEADER_REFRESHING || mLoadingMore || (mPull == 0 && dy <= 0))
				return false;
			// Stops a running snap so it does not fight the finger.
			removeCallbacks(mSnap);
			mPull = Math.max(0, mPull + dy);
			// Half the travel beyond mDeviation: with a deviation of 10 px and mPull of 130,
			// offset is 60, so a 60 px header reaches RELEASE at 130 px of travel.
			int offset = Math.max(0, mPull - mDeviation) / 2;
			setOffset(offset);
			setHeaderState(offset >= mHeaderHeight ? HEADER_RELEASE : HEADER_IDLE);
			return true;
		}

		@Override
		public boolean onRelease() {
			if (mPull == 0)
				return false;
			mPull = 0;
			// Read before snapping; true makes the list cancel the gesture so no row is clicked.
			boolean pulled = mOffset > 0;
			if (mHeaderState == HEADER_RELEASE && mListener != null) {
				setHeaderState(HEADER_REFRESHING);
				// Holds the header fully open until notifyDidRefresh snaps it back to 0.
				snapTo(mHeaderHeight);
				mListener.onRefresh();
			} else {
				setHeaderState(HEADER_IDLE);
				snapTo(0);
			}
			return pulled;
		}

		@Override
		public void onBottomDrag() {
			autoFetch();
		}
	};

	private final Runnable mSnap = new Runnable() {
		@Override
		public void run() {
			int d = mSnapTarget - mOffset;
			if (d == 0)
				return;
			// From offset 50 to target 0 with a step of 20: 30, then 10, then |−10| ≤ 20 lands on
			// 0 and the chain stops.
			setOffset(Math.abs(d) <= mSnapStep ? mSnapTarget : mOffset + (d > 0 ? mSnapStep : -mSnapStep));
			if (mOffset != mSnapTarget)
				postDelayed(this, SNAP_FRAME_MS);
		}
	};

	private void snapTo(int target) {
		mSnapTarget = target;
		// Removing first keeps at most one snap chain pending.
		removeCallbacks(mSnap);
		post(mSnap);
	}

	private void setOffset(int offset) {
		mOffset = offset;
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Offset 0 gives margin −mHeaderHeight (hidden); offset mHeaderHeight gives margin 0
		// (fully shown).
		lp.topMargin = offset - mHeaderHeight;
		mHeader.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == HEADER_REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderArrow.setImageResource(state == HEADER_RELEASE ? R.drawable.z_arrow_up : R.drawable.z_arrow_down);
		mHeaderLoading.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderText.setText(state == HEADER_RELEASE ? "松开刷新" : state == HEADER_REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooter.setVisibility(state == FOOTER_HIDDEN ? View.GONE : View.VISIBLE);
		mFooterLoading.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		mFooterText.setText(state == FOOTER_LOADING ? "加载中..." : state == FOOTER_NO_MORE ? "没有更多了" : "更多");
	}

	private void updateDate() {
		mHeaderDate.setText("最后更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}

	/** Rows of the caller's adapter, without the footer. */
	private int dataCount() {
		ListAdapter adapter = mListView.getAdapter();
		// With a footer added, the list's adapter count includes the footer row.
		return adapter == null ? 0 : adapter.getCount() - mListView.getFooterViewsCount();
	}
}

/*
 * A ViewPager that pages through image URIs, loads each page's image with the shared ImageLoader,
 * and moves one page every four seconds while rolling, keeping a title text and indicator dots on
 * the shown page. mUris includes both copy pages, so adapter positions, titles, dots and click
 * positions all count them. A touch pauses the roll from DOWN until UP or CANCEL, and a release
 * with no movement past the touch slop reports the current page as a click.
 */
package com.belrania.widget;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自动轮播的广告图片.
 * 页面 0 和 n+1 是首尾两页的副本, 滚到它们时无动画地跳回对应的真实页面, 以便循环.
 */
public class RollViewPager extends ViewPager {

	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	/**
	 * Delay between automatic page moves, and after each touch.
	 */
	private static final int ROLL_DELAY_MS = 4000;

	private final ArrayList<View> mDots;
	private final int mFocusedRes;
	private final int mNormalRes;
	private final OnPagerClickCallback mCallback;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler();
	/**
	 * Holds the copy pages too: n real pages make n + 2 entries.
	 */
	private ArrayList<String> mUris = new ArrayList<String>();
	private TextView mTitle;
	private String[] mTitles;
	private boolean mRolling;
	private float mDownX;
	private float mDownY;
	/**
	 * Set once the finger passes the touch slop in either direction; a release without it counts
	 * as a tap.
	 */
	private boolean mMoved;

	private final Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			// With one URI or none nothing moves, but the task keeps rescheduling itself until
			// stopRoll.
			if (mUris.size() > 1) {
				// Wrapping first means a pager resting on a copy page rolls on from the real page
				// it copies.
				wrap();
				setCurrentItem(getCurrentItem() + 1);
			}
			mHandler.postDelayed(this, ROLL_DELAY_MS);
		}
	};

	public RollViewPager(Context ctx, ArrayList<View> dots, int focusedRes, int normalRes, OnPagerClickCallback cb) {
		super(ctx);
		mDots = dots;
		mFocusedRes = focusedRes;
		mNormalRes = normalRes;
		mCallback = cb;
		mTouchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Wraps only once the scroll has settled, so the jump is not seen.
				if (state == SCROLL_STATE_IDLE)
					wrap();
			}
		});
	}

	public void setUriList(ArrayList<String> uris) {
		mUris = uris;
		// A new adapter makes the pager rebuild its pages from the new list.
		setAdapter(new RollAdapter());
	}

	public void setTitle(TextView title, String[] titles) {
		mTitle = title;
		mTitles = titles;
		// Shows the title for the current page at once instead of waiting for a page change.
		showPage(getCurrentItem());
	}

	/** Safe to call again: the roll is never scheduled twice. */
	public void startRoll() {
		mRolling = true;
		mHandler.removeCallbacks(mRollTask);
		mHandler.postDelayed(mRollTask, ROLL_DELAY_MS);
	}

	public void stopRoll() {
		mRolling = false;
		mHandler.removeCallbacks(mRollTask);
	}

	/** Moves from a copy page to the real page it copies, without animation. */
	private void wrap() {
		// With 5 URIs, n = 3 real pages at 1..3: page 0 jumps to 3 and page 4 jumps to 1. Fewer
		// than three URIs leave nothing to wrap.
		int n = mUris.size() - 2;
		if (n < 1)
			return;
		if (getCurrentItem() == 0)
			setCurrentItem(n, false);
		else if (getCurrentItem() == n + 1)
			setCurrentItem(1, false);
	}

	private void showPage(int position) {
		if (mTitle != null && mTitles != null && position < mTitles.length)
			mTitle.setText(mTitles[position]);
		if (mDots == null)
			return;
		// The copies at both ends light the dot of the page they copy.
		int n = mUris.size() - 2;
		// With n = 3, position 0 maps to 3, position 4 to 1, and any other position to itself;
		// entries of mDots may be null and are skipped.
		int real = position == 0 ? n : (position == n + 1 ? 1 : position);
		for (int i = 0; i < mDots.size(); i++) {
			View dot = mDots.get(i);
			if (dot != null)
				dot.setBackgroundResource(i == real ? mFocusedRes : mNormalRes);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			// Pauses the roll while the finger is down.
			mHandler.removeCallbacks(mRollTask);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop || dy > mTouchSlop)
				mMoved = true;
			// A sideways drag belongs to the pager, not to the ScrollView around it.
			if (dx > mTouchSlop && dx > dy && getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mCallback != null)
				mCallback.onPagerClick(getCurrentItem());
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Restarts only if rolling was on, with a full delay counted from the release.
			if (mRolling)
				startRoll();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private class RollAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_item, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			// default_options shows the poster placeholder while loading and on failure.
			ImageLoader.getInstance().displayImage(mUris.get(position), image, ImageCacheUtil.OPTIONS.default_options);
			// The adapter adds the page to the container itself; destroyItem removes the same
			// view.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

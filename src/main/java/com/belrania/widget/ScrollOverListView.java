package com.belrania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * PullDownView 使用的列表: 在顶部下拉、在底部上拉时通知 PullDownView.
 */
public class ScrollOverListView extends ListView {

	/** Between this list and its PullDownView only. */
	interface OverScrollCallback {
		/** The list is at its top and the finger moved by dy (down is positive); true consumes the move. */
		boolean onTopDrag(int dy);
		/** The finger went up or the gesture was cancelled; true when a pull took the gesture. */
		boolean onRelease();
		/** The list is at its bottom and the finger pulls up. */
		void onBottomDrag();
	}

	OverScrollCallback mCallback;
	private int mLastY = -1;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The DOWN may have gone to a row's child, so the first move seen here counts as no travel.
			int dy = mLastY == -1 ? 0 : y - mLastY;
			mLastY = y;
			if (mCallback != null) {
				if (isAtTop() && mCallback.onTopDrag(dy))
					return true;
				if (dy < 0 && isAtBottom())
					mCallback.onBottomDrag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mCallback != null && mCallback.onRelease()) {
				// The pull took the gesture: the list gets a CANCEL so no row is clicked.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = getChildCount();
		if (count == 0 || getLastVisiblePosition() != getCount() - 1)
			return false;
		View last = getChildAt(count - 1);
		return last.getBottom() <= getHeight() - getPaddingBottom();
	}
}

package com.belrania.haomesh;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belrania.widget.PullDownView;

import static org.robolectric.Shadows.shadowOf;

/** What a user does to a PullDownView in the service and logistics tests. */
public final class PullDownUser {

	/** The data rows shown (the list holds a footer row too). */
	public static int rows(ListView lv) {
		return lv.getCount() - lv.getFooterViewsCount();
	}

	/** Taps the "more" footer. */
	public static void more(PullDownView p) {
		((android.view.View) p.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
	}

	/** Drags the list down far from its top and lets go. */
	public static void pull(PullDownView p) {
		ListView lv = p.getListView();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 1210; y += 100) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1210, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}

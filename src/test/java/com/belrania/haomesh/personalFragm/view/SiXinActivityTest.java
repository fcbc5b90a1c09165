/*
 * Checks the private-letter list of user 1. Two pages load to 12 rows, and tapping text toggles
 * its ellipsis. Deleting a scrolled, recycled row removes the letter it now shows, and the footer
 * then pages on from what is loaded. A pull-down refresh brings a new letter to the top, and a
 * second test closes the screen when no user is set.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.widget.PullDownView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SiXinActivityTest extends PersonalTest {

	/**
	 * The adapter counts the footer, so it is subtracted; e.g. 10 letters plus the footer give 11
	 * - 1 = 10.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/**
	 * Builds a fresh row view for position i rather than reading an attached child.
	 */
	private static String content(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.sixin_content)).getText().toString();
	}

	@Test
	public void lettersPageToggleDeleteAndRefresh() throws Exception {
		logIn("1", "1");
		SiXinActivity a = Robolectric.buildActivity(SiXinActivity.class).setup().get();
		final ListView lv = ((PullDownView) a.findViewById(R.id.sixin_list)).getListView();
		waitFor(() -> rows(lv) >= 10);
		settle();
		if (rows(lv) == 10) { // the second page not fetched on its own yet: tap "more"
			((ViewGroup) lv.getAdapter().getView(10, null, lv)).getChildAt(0).performClick();
		}
		// Ten letters on the first page plus two on the second.
		waitFor(() -> rows(lv) == 12);
		assertEquals("下个月能否安排我们到厂里参观？", content(lv, 0));

		View row = lv.getChildAt(0);
		TextView text = (TextView) row.findViewById(R.id.sixin_content);
		text.performClick();
		// The first tap clears the ellipsis so the whole text shows; the second restores END.
		assertNull(text.getEllipsize());
		text.performClick();
		assertEquals(TextUtils.TruncateAt.END, text.getEllipsize());

		lv.performItemClick(row, 0, 0);
		for (int p : new int[] { 8, 4 }) { // scrolled: the tapped row's view now shows a later letter
			lv.setSelection(p);
			ShadowLooper.idleMainLooper();
		}
		// The index the recycled row now shows, not the 0 it was tapped at.
		int shown = lv.getPositionForView(row);
		String letter = content(lv, shown);
		row.findViewById(R.id.sixin_delet).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除此信息？", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(11, rows(lv));
		assertEquals("下个月能否安排我们到厂里参观？", content(lv, 0));
		// The deleted letter is the one the row showed at the time, not row 0.
		assertFalse(letter.equals(content(lv, shown)));
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, server.list("letters").size());
		// With 11 rows left the footer sits at index 11.
		View more = ((ViewGroup) lv.getAdapter().getView(11, null, lv)).getChildAt(0);
		more.performClick(); // the page after the loaded ones, not the second page again
		final TextView state = (TextView) more.findViewById(R.id.pulldown_footer_text);
		waitFor(() -> !"加载中...".equals(state.getText().toString()));
		settle();
		// Still 11 rows once loading ends.
		assertEquals(11, rows(lv));
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();

		// Letter 99 for user 1 goes straight into the server's list, to be found only by
		// refreshing.
		server.list("letters").add(JsonParser.parseString("{Id:99,ReUserId:1,SendUserName:'buyerwang',"
				+ "Content:'新年的订单什么时候能发货？',SendDate:'2027-01-02 08:00'}"));
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 400; y += 100) { // pull the list down
			// Down at y 0, then moves to 100, 200, 300 and 400, all with the same timestamp.
			lv.onTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> "新年的订单什么时候能发货？".equals(content(lv, 0)));
	}

	@Test
	public void withoutAUserTheScreenCloses() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		assertTrue(Robolectric.buildActivity(SiXinActivity.class).create().get().isFinishing());
		assertEquals("没有登录！", ShadowToast.getTextOfLatestToast());
	}
}

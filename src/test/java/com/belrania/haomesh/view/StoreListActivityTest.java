package com.belrania.haomesh.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.widget.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StoreListActivityTest extends AppTest {

	public static ListView list(android.app.Activity a, int pulldown) {
		return ((PullDownView) a.findViewById(pulldown)).getListView();
	}

	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the "more" footer. */
	public static void more(ListView lv) {
		((ViewGroup) row(lv, lv.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/** Drags the list down from its top and lets go. */
	public static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 400; y += 100) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	public static void login(String uid) {
		UserInfo u = new UserInfo();
		u.setUserId(uid);
		HaomeshApplication.setmUserInfo(u);
	}

	/** The started activity's class name. */
	public static String started(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static ListView open(String extra, String value) throws Exception {
		StoreListActivity a = Robolectric.buildActivity(StoreListActivity.class, new Intent().putExtra(extra, value)).setup().get();
		final ListView lv = list(a, R.id.store_pulldown);
		waitFor(() -> rows(lv) > 0);
		return lv;
	}

	/** The names of the listed stores, in order. */
	static String names(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			s.append(i == 0 ? "" : ",").append(text(row(lv, i), R.id.txtstore_context_title));
		}
		return s.toString();
	}

	/** Types into the search dialog that is showing and confirms. */
	static void search(String keyword) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(keyword);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aCategorysStoresSearchRefreshAndOpenAStore() throws Exception {
		final ListView lv = open("cid", "3");
		assertEquals("桐乡蚕丝被厂,南充丝绸厂,湖州丝绸床品公司,无锡蚕丝被专卖", names(lv));
		View first = row(lv, 0);
		assertEquals("0573-8800004", text(first, R.id.txtstore_context_tell));
		assertEquals("0", text(first, R.id.store_list_attention));

		pull(lv);
		waitFor(() -> rows(lv) == 4);

		StoreListActivity a = (StoreListActivity) lv.getContext();
		a.findViewById(R.id.store_btn_search).performClick();
		search("丝巾");
		waitFor(() -> rows(lv) == 2);
		assertEquals("杭州丝巾贸易公司,绍兴丝巾工坊", names(lv));

		lv.performItemClick(row(lv, 1), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("14", detail.getStringExtra("uid"));
	}

	@Test
	public void pagingStopsPastTheLastStore() throws Exception {
		final ListView lv = open("homSearch", "");
		more(lv);
		waitFor(() -> rows(lv) == 13);
		settle();
		more(lv);
		settle();
		assertEquals(13, rows(lv));
		assertEquals("没有更多了", text(row(lv, 13), R.id.pulldown_footer_text));
	}

	@Test
	public void filterChoicesAcrossGroupsNarrowTheList() throws Exception {
		final ListView lv = open("cid", "null");
		((StoreListActivity) lv.getContext()).findViewById(R.id.storelist_title).performClick();
		ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		RadioGroup kinds = (RadioGroup) ((ViewGroup) pop.getChildAt(1).findViewById(R.id.layout_store_pop_item)).getChildAt(0);
		RadioGroup regions = (RadioGroup) ((ViewGroup) pop.getChildAt(2).findViewById(R.id.layout_store_pop_item)).getChildAt(0);
		kinds.getChildAt(4).performClick();
		waitFor(() -> rows(lv) == 4);
		regions.getChildAt(2).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("无锡蚕丝被专卖", names(lv));
		kinds.getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 4);
		assertEquals("苏州宋锦织造坊,盛泽真丝面料行,苏州丝绸服饰店,无锡蚕丝被专卖", names(lv));
	}

	@Test
	public void theServerMatchesKeywordsAndCategoriesWithTheirSubCategories() throws Exception {
		assertEquals("桐乡蚕丝被厂,无锡蚕丝被专卖", names(open("homSearch", "蚕丝被")));
		assertEquals("湖州丝绸织造有限公司,杭州丝巾贸易公司,绍兴丝巾工坊", names(open("cid", "21")));
		assertEquals(6, rows(open("cid", "1")));
	}
}

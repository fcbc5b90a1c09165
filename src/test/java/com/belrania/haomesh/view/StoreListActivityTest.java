package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.personalFragm.view.PersonalProductAddActivity;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.widget.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreListActivityTest extends AppTest {

	public static ListView list(Activity a, int pulldown) {
		return ((PullDownView) a.findViewById(pulldown)).getListView();
	}

	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the "more" footer. */
	public static void more(ListView lv) {
		((ViewGroup) row(lv, lv.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/** Drags the list down from its top and lets go. */
	public static void pull(ListView lv) {
		for (int y = 0; y <= 400; y += 100) {
			lv.onTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	public static void login(String uid) {
		UserInfo u = new UserInfo();
		u.setUserId(uid);
		HaomeshApplication.setmUserInfo(u);
	}

	/** The next screen the activity started, which must be of the given class. */
	public static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Presses a button of the dialog that shows, typing text first into its EditText if given. */
	public static void dialog(int button, String text) {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			View v = shadowOf(d).getView();
			((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(text);
		}
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static ListView open(String extra, String value) throws Exception {
		Activity a = Robolectric.buildActivity(StoreListActivity.class, new Intent().putExtra(extra, value)).setup().get();
		final ListView lv = list(a, R.id.store_pulldown);
		waitFor(() -> rows(lv) > 0);
		return lv;
	}

	static String names(ListView lv) {
		String s = "";
		for (int i = 0; i < rows(lv); i++) {
			s += (i == 0 ? "" : ",") + text(row(lv, i), R.id.txtstore_context_title);
		}
		return s;
	}

	@Test
	public void aCategorysStoresRefreshSearchAndOpenAStore() throws Exception {
		final ListView lv = open("cid", "3");
		assertEquals("桐乡蚕丝被厂,南充丝绸厂,湖州丝绸床品公司,无锡蚕丝被专卖", names(lv));
		assertEquals("0573-8800004", text(row(lv, 0), R.id.txtstore_context_tell));
		pull(lv);
		waitFor(() -> rows(lv) == 4);
		Activity a = (Activity) lv.getContext();
		a.findViewById(R.id.store_btn_search).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE, "丝巾");
		waitFor(() -> rows(lv) == 2);
		assertEquals("杭州丝巾贸易公司,绍兴丝巾工坊", names(lv));
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("14", next(a, StoreDetailActivity.class).getStringExtra("uid"));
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
	public void filterChoicesOfAllGroupsNarrowTheList() throws Exception {
		final ListView lv = open("cid", "null");
		((Activity) lv.getContext()).findViewById(R.id.storelist_title).performClick();
		ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup kinds = (ViewGroup) ((ViewGroup) pop.getChildAt(1).findViewById(R.id.layout_store_pop_item)).getChildAt(0);
		ViewGroup regions = (ViewGroup) ((ViewGroup) pop.getChildAt(2).findViewById(R.id.layout_store_pop_item)).getChildAt(0);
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

	static GoodsCategoryActivity tree(String from) throws Exception {
		GoodsCategoryActivity a = Robolectric.buildActivity(GoodsCategoryActivity.class, new Intent().putExtra("from", from)).setup().get();
		final ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 3);
		return a;
	}

	static void tap(ExpandableListView elv, int group, int child) {
		elv.performItemClick(elv.getExpandableListAdapter().getChildView(group, child, false, null, elv),
				elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	@Test
	public void theCategoryTreeOpensOneGroupAtATimeAndAChildOpensStoresOrTheProductForm() throws Exception {
		GoodsCategoryActivity a = tree(null);
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		elv.performItemClick(null, 0, 0);
		elv.performItemClick(null, 4, 1);
		assertTrue(!elv.isGroupExpanded(0) && elv.isGroupExpanded(1));
		tap(elv, 1, 0);
		assertEquals("21", next(a, StoreListActivity.class).getStringExtra("cid"));

		a = tree("PersonalProduct");
		elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		elv.performItemClick(null, 2, 2);
		tap(elv, 2, 1);
		assertEquals("32", next(a, PersonalProductAddActivity.class).getStringExtra("cid"));
		assertTrue(a.isFinishing());
	}
}

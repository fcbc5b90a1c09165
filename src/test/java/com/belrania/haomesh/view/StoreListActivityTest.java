/*
 * Tests StoreListActivity's store list opened by category id ("cid") or by keyword ("homSearch"),
 * with its search dialog, filter popup and paging, and GoodsCategoryActivity's category tree.
 * Helpers open the list and wait for its first rows, read the store titles as one comma-joined
 * string, tap the footer and answer the latest alert dialog. rows, row, list, text, pull and next
 * come from FindFragmentTest. The paging counts show pages of ten stores.
 */
package com.belrania.haomesh.view;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StoreListActivityTest extends AppTest {

	/** Taps the "more" footer. */
	public static void more(ListView lv) {
		((ViewGroup) row(lv, lv.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/** Presses a button of the dialog that shows, first typing text into its EditText if given. */
	public static void dialog(int button, String text) {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			View v = shadowOf(d).getView();
			((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(text);
		}
		d.getButton(button).performClick();
		// Runs what the button's click posted to the main thread before the caller checks
		// anything.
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
			// Every title ends with a comma, so an empty list gives "" and four stores give four
			// trailing commas.
			s += text(row(lv, i), R.id.txtstore_context_title) + ",";
		}
		return s;
	}

	@Test
	public void aCategorysStoresRefreshSearchAndOpenAStore() throws Exception {
		final ListView lv = open("cid", "3");
		assertEquals("桐乡蚕丝被厂,南充丝绸厂,湖州丝绸床品公司,无锡蚕丝被专卖,", names(lv));
		pull(lv);
		// Pulling to refresh gives the same four stores back.
		waitFor(() -> rows(lv) == 4);
		Activity a = (Activity) lv.getContext();
		a.findViewById(R.id.store_btn_search).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE, "丝巾");
		waitFor(() -> rows(lv) == 2);
		assertEquals("杭州丝巾贸易公司,绍兴丝巾工坊,", names(lv));
		pull(lv);
		settle();
		// After a search, pulling to refresh keeps the search: the same two matches remain.
		assertEquals("杭州丝巾贸易公司,绍兴丝巾工坊,", names(lv));
		// Row 1 is the second match, whose store id is expected to be 14.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals(".shop.StoreDetailActivity 14", next(a, "uid"));
	}

	@Test
	public void pagingStopsPastTheLastStoreAndASearchOrAFilterPagesFromTheFirstPage() throws Exception {
		final ListView lv = open("homSearch", "");
		more(lv);
		// Thirteen stores in all: the first page of ten plus three.
		waitFor(() -> rows(lv) == 13);
		settle();
		more(lv);
		settle();
		assertEquals(13, rows(lv));
		// The footer row follows the thirteen stores at index 13 and says there are no more.
		assertEquals("没有更多了", text(row(lv, 13), R.id.pulldown_footer_text));

		Activity a = (Activity) lv.getContext();
		a.findViewById(R.id.store_btn_search).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE, "丝");
		// A new search starts again from the first page of ten, and one more page adds two.
		waitFor(() -> rows(lv) == 10);
		more(lv);
		waitFor(() -> rows(lv) == 12);
		a.findViewById(R.id.storelist_title).performClick();
		ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) ((ViewGroup) pop.getChildAt(1).findViewById(R.id.layout_store_pop_item)).getChildAt(0)).getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 10);
		more(lv);
		waitFor(() -> rows(lv) == 13);
	}

	@Test
	public void filterChoicesOfAllGroupsNarrowTheList() throws Exception {
		final ListView lv = open("cid", "null");
		((Activity) lv.getContext()).findViewById(R.id.storelist_title).performClick();
		ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup kinds = (ViewGroup) ((ViewGroup) pop.getChildAt(1).findViewById(R.id.layout_store_pop_item)).getChildAt(0);
		ViewGroup regions = (ViewGroup) ((ViewGroup) pop.getChildAt(2).findViewById(R.id.layout_store_pop_item)).getChildAt(0);
		// Filters combine: the fifth kind narrows to four stores, the third region within it to
		// one, and the first kind entry brings the count back to four.
		kinds.getChildAt(4).performClick();
		waitFor(() -> rows(lv) == 4);
		regions.getChildAt(2).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("无锡蚕丝被专卖,", names(lv));
		kinds.getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 4);
	}

	@Test
	public void theServerMatchesKeywordsAndCategoriesWithTheirSubCategories() throws Exception {
		assertEquals(2, rows(open("homSearch", "蚕丝被")));
		assertEquals(3, rows(open("cid", "21")));
		// Category 1 is expected to also count the stores of its sub-categories.
		assertEquals(6, rows(open("cid", "1")));
		final ListView lv = open("homSearch", "丝巾");
		((Activity) lv.getContext()).findViewById(R.id.store_btn_search).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE, "丝巾&围巾");
		// The text containing "&" is expected to match no store.
		waitFor(() -> rows(lv) == 0);
	}

	@Test
	public void aFailedRefreshAfterAFailedLoadOnlySaysSo() throws Exception {
		System.setProperty("haomesh.server", "http://127.0.0.1:1");
		try {
			// Built with no extras while the server is unreachable, so the first load fails too.
			Activity a = Robolectric.buildActivity(StoreListActivity.class).setup().get();
			settle();
			pull(list(a, R.id.store_pulldown));
			// A refresh after the failed load is expected to show only this toast.
			waitFor(() -> "没有商家信息!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("haomesh.server", server.url());
		}
	}

	static ExpandableListView tree(String from) throws Exception {
		Activity a = Robolectric.buildActivity(GoodsCategoryActivity.class, new Intent().putExtra("from", from)).setup().get();
		final ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		// The tree's three top-level groups are loaded asynchronously, so the wait ends once all
		// three are in.
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 3);
		return elv;
	}

	/**
	 * performItemClick needs the child's flat position, so tap packs the group and child, converts
	 * them to that position and passes the child index as the id.
	 */
	static void tap(ExpandableListView elv, int group, int child) {
		elv.performItemClick(elv.getExpandableListAdapter().getChildView(group, child, false, null, elv),
				elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	@Test
	public void theCategoryTreeOpensOneGroupAtATimeAndAChildOpensStoresOrTheProductForm() throws Exception {
		ExpandableListView elv = tree(null);
		elv.performItemClick(null, 0, 0);
		// Flat position 4 is group 1's header only while group 0 is open with three children;
		// opening group 1 closes group 0.
		elv.performItemClick(null, 4, 1);
		assertTrue(!elv.isGroupExpanded(0) && elv.isGroupExpanded(1));
		tap(elv, 1, 0);
		assertEquals(".view.StoreListActivity 21", next((Activity) elv.getContext(), "cid"));

		elv = tree("PersonalProduct");
		// Nothing is expanded in the new tree, so flat position 2 is group 2's header.
		elv.performItemClick(null, 2, 2);
		tap(elv, 2, 1);
		assertEquals(".personalFragm.view.PersonalProductAddActivity 32", next((Activity) elv.getContext(), "cid"));
		// Reached from the product form, the tree finishes after passing on the chosen category.
		assertTrue(((Activity) elv.getContext()).isFinishing());
	}
}

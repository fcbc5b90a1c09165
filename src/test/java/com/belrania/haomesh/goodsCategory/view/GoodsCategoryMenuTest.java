/*
 * Checks the category screens against the server. The top list loads three categories; tapping one
 * opens the two-pane menu with that category's id, and the search icon opens the store list with
 * the typed term. The "from" extra given to the top list is passed on to the menu. In the menu,
 * picking a left-pane category reloads the right pane and the title, and picking a sub-category
 * opens the store list with its id. The row, text and next helpers come from FindFragmentTest.
 */
package com.belrania.haomesh.goodsCategory.view;

import android.content.*;
import android.widget.*;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static org.junit.Assert.*;

public class GoodsCategoryMenuTest extends AppTest {

	/**
	 * Clicks a row the way a user would, passing its index as both position and id, so a listener
	 * that reads either sees the same value.
	 */
	static void tap(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
	}

	@Test
	public void topCategoriesOpenTheirMenuAndTheSearchBoxOpensStores() throws Exception {
		NewGoodsCategoryActivity a = Robolectric.buildActivity(NewGoodsCategoryActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.categorynew_list);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("家纺用品", text(row(lv, 2), R.id.item_newgoods_category_tv_name));
		tap(lv, 1);
		// The expected string pairs the started screen's class name with the named extra; row 1
		// carries category id 2.
		assertEquals(".goodsCategory.view.GoodsCategoryMenu 2", next(a, "guid"));
		((EditText) a.findViewById(R.id.categorynew_ev_search)).setText("绍兴");
		a.findViewById(R.id.categorynew_img_search).performClick();
		assertEquals(".view.StoreListActivity 绍兴", next(a, "homSearch"));
	}

	@Test
	public void theProductFlowPassesItsOriginToTheMenu() throws Exception {
		NewGoodsCategoryActivity a = Robolectric.buildActivity(NewGoodsCategoryActivity.class, new Intent().putExtra("from", "PersonalProduct")).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.categorynew_list);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		tap(lv, 1);
		assertEquals(".goodsCategory.view.GoodsCategoryMenu PersonalProduct", next(a, "from"));
	}

	@Test
	public void theLeftPaneChoosesWhichSubCategoriesTheRightPaneOffers() throws Exception {
		// Opens the menu the way the top list does: guid is the chosen top category's id and gname
		// is its name.
		Intent open = new Intent().putExtra("guid", "2").putExtra("gname", "丝绸服饰");
		GoodsCategoryMenu a = Robolectric.buildActivity(GoodsCategoryMenu.class, open).setup().get();
		final ListView left = (ListView) a.findViewById(R.id.category_menu_lv_leftcategory);
		final ListView right = (ListView) a.findViewById(R.id.category_menu_lv_rightcategory);
		// The two panes fill separately, so the wait covers both: three left entries and two right
		// entries for the sub-category shown first.
		waitFor(() -> left.getAdapter().getCount() == 3 && right.getAdapter().getCount() == 2);
		assertEquals("真丝睡衣", text(row(right, 1), R.id.item_newgoods_category_tv_nameright));
		tap(left, 0);
		waitFor(() -> right.getAdapter().getCount() == 3);
		// The title follows the left-pane pick, not the name passed in when the menu was opened.
		assertEquals("真丝面料", text(a, R.id.category_menu_title));
		tap(right, 1);
		// The second right-pane entry of that category opens the store list filtered by category
		// id 12.
		assertEquals(".view.StoreListActivity 12", next(a, "cid"));
	}
}

package com.belrania.haomesh.personalFragm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.goodsCategory.view.GoodsCategoryMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.belrania.haomesh.view.StoreListActivityTest.list;
import static com.belrania.haomesh.view.StoreListActivityTest.login;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.rows;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalProductListActivityTest extends AppTest {

	/** Taps a row and one of the buttons of its dialog. */
	static void choose(ListView lv, int i, int button) {
		lv.performItemClick(row(lv, i), i, i);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void shelfTabsEditDeleteAndAddingThroughTheCategoryMenu() throws Exception {
		login("1");
		PersonalProductListActivity a = Robolectric.buildActivity(PersonalProductListActivity.class).setup().get();
		final ListView lv = list(a, R.id.personal_productlist_pulldown);
		waitFor(() -> rows(lv) == 3);
		a.findViewById(R.id.noshelf).performClick();
		waitFor(() -> rows(lv) == 1);
		assertEquals("乔其纱库存，已下架。", text(row(lv, 0), R.id.goodslist_goodsText));
		choose(lv, 0, DialogInterface.BUTTON_NEGATIVE);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalProductEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("4", edit.getStringExtra("gid"));
		assertEquals("1", edit.getStringExtra("gshelf"));
		choose(lv, 0, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(lv) == 0);
		a.findViewById(R.id.isshelf).performClick();
		waitFor(() -> rows(lv) == 3);

		a.findViewById(R.id.personal_productlist_btn_add).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("PersonalProduct", pick.getStringExtra("from"));
		GoodsCategoryMenu menu = Robolectric.buildActivity(GoodsCategoryMenu.class, pick).setup().get();
		final ListView left = (ListView) menu.findViewById(R.id.category_menu_lv_leftcategory);
		final ListView right = (ListView) menu.findViewById(R.id.category_menu_lv_rightcategory);
		waitFor(() -> left.getAdapter().getCount() == 3);
		left.performItemClick(row(left, 1), 1, 1);
		waitFor(() -> right.getAdapter().getCount() == 2);
		right.performItemClick(row(right, 0), 0, 0);
		Intent add = shadowOf(menu).getNextStartedActivity();
		assertEquals(PersonalProductAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("21", add.getStringExtra("cid"));
	}
}

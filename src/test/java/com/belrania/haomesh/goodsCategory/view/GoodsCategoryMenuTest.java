package com.belrania.haomesh.goodsCategory.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.view.StoreListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsCategoryMenuTest extends AppTest {

	static void tap(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
	}

	@Test
	public void topCategoriesOpenTheirMenuAndTheSearchBoxOpensStores() throws Exception {
		NewGoodsCategoryActivity a = Robolectric.buildActivity(NewGoodsCategoryActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.categorynew_list);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("家纺用品", text(row(lv, 2), R.id.item_newgoods_category_tv_name));
		assertEquals("蚕丝被、丝绸床品", text(row(lv, 2), R.id.item_newgoods_category_tv_name2));
		tap(lv, 1);
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsCategoryMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals("2", menu.getStringExtra("guid"));
		assertEquals("丝绸服饰", menu.getStringExtra("gname"));

		((EditText) a.findViewById(R.id.categorynew_ev_search)).setText("绍兴");
		a.findViewById(R.id.categorynew_img_search).performClick();
		assertEquals("绍兴", shadowOf(a).getNextStartedActivity().getStringExtra("homSearch"));
	}

	@Test
	public void theLeftPaneChoosesWhichSubCategoriesTheRightPaneOffers() throws Exception {
		Intent open = new Intent().putExtra("guid", "2").putExtra("gname", "丝绸服饰");
		GoodsCategoryMenu a = Robolectric.buildActivity(GoodsCategoryMenu.class, open).setup().get();
		final ListView left = (ListView) a.findViewById(R.id.category_menu_lv_leftcategory);
		final ListView right = (ListView) a.findViewById(R.id.category_menu_lv_rightcategory);
		TextView title = (TextView) a.findViewById(R.id.category_menu_title);
		waitFor(() -> left.getAdapter().getCount() == 3 && right.getAdapter().getCount() == 2);
		assertEquals("丝绸服饰", title.getText().toString());
		assertEquals("真丝睡衣", text(row(right, 1), R.id.item_newgoods_category_tv_nameright));

		tap(left, 0);
		waitFor(() -> right.getAdapter().getCount() == 3);
		assertEquals("真丝面料", title.getText().toString());
		assertEquals("乔其纱", text(row(right, 2), R.id.item_newgoods_category_tv_nameright));
		tap(right, 1);
		Intent stores = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("12", stores.getStringExtra("cid"));
	}
}

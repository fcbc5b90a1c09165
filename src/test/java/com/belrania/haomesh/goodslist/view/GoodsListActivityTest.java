package com.belrania.haomesh.goodslist.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.shop.WareDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.belrania.haomesh.view.StoreListActivityTest.list;
import static com.belrania.haomesh.view.StoreListActivityTest.more;
import static com.belrania.haomesh.view.StoreListActivityTest.pull;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.rows;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListActivityTest extends AppTest {

	@Test
	public void aStoresGoodsRefreshSearchAndOpenAnItem() throws Exception {
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		final ListView lv = list(a, R.id.goodslist_pulldown);
		waitFor(() -> rows(lv) == 3);
		assertEquals("19姆米重磅素绉缎，门幅114厘米。", text(row(lv, 0), R.id.goodslist_goodsText));
		assertEquals("发布中", text(row(lv, 0), R.id.goodslist_isshenhe));
		assertEquals("未审核", text(row(lv, 2), R.id.goodslist_isshenhe));
		more(lv);
		settle();
		assertEquals(3, rows(lv));
		pull(lv);
		waitFor(() -> rows(lv) == 3);

		a.findViewById(R.id.goodslist_btn_search).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("方巾");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(lv) == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(WareDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("2", item.getStringExtra("gid"));
	}
}

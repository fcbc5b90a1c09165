package com.belrania.haomesh.find;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.db.FavoriteDatabaseHelper;
import com.belrania.haomesh.shop.StoreDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.belrania.haomesh.view.FindFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindDetailActivityTest extends AppTest {

	private FindDetailActivity open(String id) {
		return Robolectric.buildActivity(FindDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	@Test
	public void detailShowsThePostItsStoreAndDials() throws Exception {
		final FindDetailActivity a = open("1");
		waitFor(() -> text(a, R.id.find_tv_info_title).length() > 0);
		assertEquals("供应真丝双绉面料", text(a, R.id.find_tv_info_title));
		assertEquals("2024-11-20 09:15", text(a, R.id.find_tv_info_date));
		assertEquals("湖州丝绸织造有限公司", text(a, R.id.find_tv_store_name));
		assertEquals("0572-2100001", text(a, R.id.tv_find_tell));
		assertEquals("浙江省湖州市吴兴区丝绸路8号", text(a, R.id.tv_find_saddressxiangxi));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.find_product_images_container)).getChildCount());

		a.findViewById(R.id.find_img_header).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("uid"));
		a.findViewById(R.id.find_imgphone).performClick();
		assertEquals("tel:0572-2100001", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aPostIsFavouritedOnlyOnce() throws Exception {
		final FindDetailActivity a = open("3");
		final FindDetailActivity stale = open("3");
		waitFor(() -> text(a, R.id.find_tv_info_title).length() > 0);
		a.findViewById(R.id.find_btn_favorite).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.find_btn_favorite).getVisibility());
		assertEquals(View.GONE, open("3").findViewById(R.id.find_btn_favorite).getVisibility());

		stale.findViewById(R.id.find_btn_favorite).performClick();
		assertEquals("收藏失败！", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = new FavoriteDatabaseHelper(a, "haomesh.db", null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("select _id, favoTitle from favorite", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("3", c.getString(0));
		assertEquals("丝绸围巾新款上市", c.getString(1));
	}
}

/*
 * Opens FindDetailActivity and MyFindListActivity against the stub server. It checks the post's
 * texts, images, store link and dial intent, that a post can be saved to the favorite table only
 * once, and that a store's list holds only that store's four posts, which survive a pull refresh.
 */
package com.belrania.haomesh.find;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.db.FavoriteDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class FindDetailActivityTest extends AppTest {

	private FindDetailActivity open(String id) {
		return Robolectric.buildActivity(FindDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	@Test
	public void detailShowsThePostItsStoreAndDials() throws Exception {
		final FindDetailActivity a = open("1");
		waitFor(() -> text(a, R.id.find_tv_info_title).length() > 0);
		assertEquals("供应真丝双绉面料 2024-11-20 09:15 湖州丝绸织造有限公司 0572-2100001 浙江省湖州市吴兴区丝绸路8号",
				text(a, R.id.find_tv_info_title) + " " + text(a, R.id.find_tv_info_date) + " " + text(a, R.id.find_tv_store_name)
						+ " " + text(a, R.id.tv_find_tell) + " " + text(a, R.id.tv_find_saddressxiangxi));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.find_product_images_container)).getChildCount());
		a.findViewById(R.id.find_img_header).performClick();
		assertEquals(".shop.StoreDetailActivity 1", next(a, "uid"));
		a.findViewById(R.id.find_imgphone).performClick();
		assertEquals("tel:0572-2100001", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aPostIsFavouritedOnlyOnce() throws Exception {
		final FindDetailActivity a = open("3");
		// Opened before the favourite is saved, so its button stays visible.
		FindDetailActivity stale = open("3");
		waitFor(() -> text(a, R.id.find_tv_info_title).length() > 0);
		a.findViewById(R.id.find_btn_favorite).performClick();
		assertEquals("收藏成功！", getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.find_btn_favorite).getVisibility());
		// A screen opened after saving hides the button from the start.
		assertEquals(View.GONE, open("3").findViewById(R.id.find_btn_favorite).getVisibility());
		// The stale screen's save fails, and the table still holds one row.
		stale.findViewById(R.id.find_btn_favorite).performClick();
		assertEquals("收藏失败！", getTextOfLatestToast());
		Cursor c = new FavoriteDatabaseHelper(a, "haomesh.db", null, 1).getReadableDatabase()
				.rawQuery("select _id, favoTitle from favorite", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("3 丝绸围巾新款上市", c.getString(0) + " " + c.getString(1));
	}

	@Test
	public void aStoreListsOnlyItsOwnPosts() throws Exception {
		// No signed-in user, so the list is the store given by the uid extra.
		HaomeshApplication.setmUserInfo(null);
		MyFindListActivity a = Robolectric.buildActivity(MyFindListActivity.class, new Intent().putExtra("uid", "3")).setup().get();
		final ListView lv = list(a, R.id.myfind_pulldown);
		waitFor(() -> rows(lv) == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals("已停用丝厂", text(row(lv, i), R.id.findnew_list_name));
		}
		// The refresh reloads the same four posts.
		pull(lv);
		settle();
		assertEquals(4, rows(lv));
		// Row 1 of this store's list is post 6.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals(".find.FindDetailActivity 6", next(a, "id"));
	}
}

/*
 * Saves posts 3 and then 1 through FindDetailActivity's favourite button before each test, then
 * opens ServiceFavoriteActivity. The tests check that the list holds both posts with post 3 first,
 * that a tap opens that post, that a long press asks for confirmation and deletes on OK, and that
 * Cancel keeps both.
 */
package com.belrania.haomesh.fuwu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.find.FindDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceFavoriteActivityTest extends AppTest {

	private ServiceFavoriteActivity a;
	private ListView lv;

	/** Favourites two posts with FindDetailActivity's 收藏 button, then opens the favourites. */
	@Before
	public void favouriteTwoPosts() throws Exception {
		// Post 3 is saved first and shows as row 0.
		for (String id : new String[] { "3", "1" }) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class).putExtra("id", id);
			final FindDetailActivity post = Robolectric.buildActivity(FindDetailActivity.class, i).setup().get();
			waitFor(() -> ((TextView) post.findViewById(R.id.find_tv_info_title)).getText().length() > 0);
			post.findViewById(R.id.find_btn_favorite).performClick();
		}
		a = Robolectric.buildActivity(ServiceFavoriteActivity.class).setup().get();
		lv = (ListView) a.findViewById(R.id.service_favorite_listview);
	}

	private AlertDialog longPress(int position) {
		// Calls the long-click listener directly; it must report the press as consumed and leave a
		// confirmation dialog as the latest one.
		boolean consumed = lv.getOnItemLongClickListener().onItemLongClick(lv, row(position), position, position);
		assertTrue(consumed);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private View row(int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void tapOpensThePostAndLongPressDeletesOnConfirm() {
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("丝绸围巾新款上市", ((TextView) row(0).findViewById(R.id.favorite_item_title)).getText().toString());
		lv.performItemClick(row(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));

		AlertDialog d = longPress(0);
		assertEquals("确定要删除此信息？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// After deleting, only post 1 is left.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("1", ((TextView) row(0).findViewById(R.id.favorite_item_id)).getText().toString());
	}

	@Test
	public void cancelKeepsTheFavourite() {
		longPress(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getAdapter().getCount());
		// The latest toast is still the save toast from setup, so Cancel shows none.
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
	}
}

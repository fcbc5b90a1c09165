/*
 * Tests the followed-store groups screen. Groups are added through the name box and button.
 * Long-pressing a row opens a menu whose buttons rename or delete the group, and tapping a row
 * opens its stores, where tapping a store opens its detail. Results are checked both on the list
 * and in the server's stored groups and attentions, which stored() counts. A second case fills a
 * user's groups to six and checks that a seventh is refused. A third shows the screen closing when
 * there is no user.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.entity.GuanZhuGroupInfo;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuanZhuActivityTest extends PersonalTest {

	/**
	 * Waits until the list shows the given number of groups, so the caller knows the server reply
	 * has been applied.
	 */
	private ListView open(int groups) throws Exception {
		final ListView lv = (ListView) Robolectric.buildActivity(GuanZhuActivity.class).setup().get()
				.findViewById(R.id.guanzhugroup_list);
		waitFor(() -> lv.getCount() == groups);
		return lv;
	}

	/**
	 * count is the group total expected once the server confirms the add.
	 */
	private void add(final ListView lv, String name, final int count) throws Exception {
		GuanZhuActivity a = (GuanZhuActivity) lv.getContext();
		type(a, R.id.person_guanzhu_groupEdit, name);
		click(a, R.id.btn_person_guanzhu_groupadd);
		waitFor(() -> lv.getCount() == count);
	}

	/** Holds a finger on a row past the long-press time, then lifts it; gives the dialog it opened. */
	private AlertDialog longPress(ListView lv, int position) {
		// Takes the visible child, which matches the adapter position only while the list shows
		// its first rows unscrolled.
		View row = lv.getChildAt(position);
		// Aims at the vertical middle of the row so the press lands on it.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moving the clock past the long-press timeout, with 200 ms of margin, lets the pending
		// long press fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The up event keeps the down time as its gesture start, so both events form one gesture.
		lv.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Counts the stored records whose field equals id, for example the groups owned by one user.
	 */
	private static int stored(String name, String field, int id) {
		int n = 0;
		for (JsonElement e : server.list(name)) {
			n += e.getAsJsonObject().get(field).getAsInt() == id ? 1 : 0;
		}
		return n;
	}

	@Test
	public void groupsAreAddedRenamedDeletedAndOpenTheirStores() throws Exception {
		logIn("1", "1");
		final ListView lv = open(2);
		GuanZhuActivity a = (GuanZhuActivity) lv.getContext();
		// An empty name only produces a toast.
		click(a, R.id.btn_person_guanzhu_groupadd);
		assertEquals("请填入您要创建组的名称", ShadowToast.getTextOfLatestToast());
		add(lv, "丝绸面料厂", 3);

		AlertDialog menu = longPress(lv, 0);
		assertEquals("请选择您要进行的操作", shadowOf(menu).getTitle().toString());
		assertNull(shadowOf(a).getNextStartedActivity()); // the release after a long press opens nothing
		menu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 修改
		ShadowLooper.idleMainLooper();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText("真丝面料供应商");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "真丝面料供应商".equals(((GuanZhuGroupInfo) lv.getAdapter().getItem(0)).GroupName));

		longPress(lv, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 删除 围巾厂家
		ShadowLooper.idleMainLooper();
		// The row leaves the list at once: the count is checked before the delete toast is
		// awaited.
		assertEquals(2, lv.getCount());
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		// User 1 started with two groups, added one and deleted one, which leaves two. No
		// attention still points at the deleted group 2.
		assertEquals(2, stored("groups", "UserId", 1));
		assertEquals(0, stored("attentions", "GroupId", 2));

		// Opens the first group's stores; the started intent is handed to a real detail screen.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent group = shadowOf(a).getNextStartedActivity();
		GuanZhuDetaActivity stores = Robolectric.buildActivity(GuanZhuDetaActivity.class, group).setup().get();
		final ListView sl = (ListView) stores.findViewById(R.id.guanzhugroupdeta_list);
		waitFor(() -> sl.getCount() == 2);
		settle();
		// The second store row carries store uid 15.
		sl.performItemClick(sl.getChildAt(1), 1, 1);
		Intent store = shadowOf(stores).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("15", store.getStringExtra("uid"));
	}

	@Test
	public void aSeventhGroupIsRefusedByTheApp() throws Exception {
		logIn("2", "0");
		ListView lv = open(1);
		// User 2 starts with one group; adding five more reaches the limit of six.
		for (int n = 2; n <= 6; n++) {
			add(lv, "分组" + n, n);
		}
		type((GuanZhuActivity) lv.getContext(), R.id.person_guanzhu_groupEdit, "分组7");
		click((GuanZhuActivity) lv.getContext(), R.id.btn_person_guanzhu_groupadd);
		assertEquals("对不起，您最多只能添加6个分组", ShadowToast.getTextOfLatestToast());
		// Lets pending work run before counting, so a request sent anyway would show up as a
		// seventh stored group.
		settle();
		assertEquals(6, stored("groups", "UserId", 2));
	}

	@Test
	public void withoutAUserTheScreenCloses() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		// Only create() is run: with no user, the screen must already be finishing.
		assertTrue(Robolectric.buildActivity(GuanZhuActivity.class).create().get().isFinishing());
		assertEquals("没有登录！", ShadowToast.getTextOfLatestToast());
	}
}

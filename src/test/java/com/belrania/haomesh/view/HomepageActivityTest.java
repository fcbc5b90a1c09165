/*
 * Drives the home screen: open builds it and settles, versionDialog returns the update prompt only
 * while it shows, and started clicks a view and reads the started screen's class. Tests check the
 * drawer and five tabs with their titles, search and side links, and publishing behind a login.
 * Others cover downloading an update to external storage, the prompt staying away when the
 * server's version matches, and saved auto-login. The last check that recreating the screen keeps
 * one page per tab and still shows ads that arrive late.
 */
package com.belrania.haomesh.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.feedback.view.FeedbackActivity;
import com.belrania.haomesh.goodsCategory.view.NewGoodsCategoryActivity;
import com.belrania.haomesh.personalFragm.view.PersonalFindAddActivity;
import com.belrania.util.ShareData;
import com.belrania.version.VersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomepageActivityTest extends AppTest {

	/**
	 * Set by open or by a test's controller; title, started and versionDialog read it, so one must
	 * run first.
	 */
	private HomepageActivity home;

	private HomepageActivity open() throws Exception {
		home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		settle();
		return home;
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.home_tv_title)).getText().toString();
	}

	/**
	 * Consumes the started intent, so each call reads the screen this click opened.
	 */
	private String started(int viewId) {
		home.findViewById(viewId).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	private AlertDialog versionDialog() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the latest dialog is showing the update message, so a closed or different
		// dialog counts as absent.
		return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith("检测到新版本") ? d : null;
	}

	@Test
	public void drawerTabsShowTheirPagesAndTitles() throws Exception {
		open();
		// Assumes the update prompt is up at start and dismisses it with the negative button.
		versionDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("中国好丝网", title());
		home.findViewById(R.id.fragment_type_img).performClick();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.main_drawer_layout);
		// Lets one second of scheduled work run first.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawer.computeScroll(); // what the next drawn frame would run: Robolectric draws none
		ShadowLooper.idleMainLooper();
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		int[] tabs = { R.id.footbar_tv_find, R.id.footbar_tv_service, R.id.footbar_tv_logistics,
				R.id.footbar_tv_personal, R.id.footbar_tv_recommend };
		String[] titles = { "发现", "服务", "物流快递", "个人中心", "中国好丝网" };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			settle();
			assertEquals(titles[i], title());
			// The publish button shows only on the find tab, index 0.
			assertEquals(i == 0, home.findViewById(R.id.fragment_jfind_add_img).getVisibility() == View.VISIBLE);
		}
		// One fragment per tab once all five have been shown.
		assertEquals(5, home.getSupportFragmentManager().getFragments().size());

		assertEquals(NewGoodsCategoryActivity.class.getName(), started(R.id.footbar_tv_classification));
		assertEquals(LoginActivity.class.getName(), started(R.id.main_leftbar_tv_login));
		assertEquals(FeedbackActivity.class.getName(), started(R.id.main_leftbar_img_feedback));
		assertEquals(ConfigActivity.class.getName(), started(R.id.main_leftbar_img_config));

		home.findViewById(R.id.footbar_tv_search).performClick();
		AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入信息", shadowOf(search).getTitle().toString());
		// The search dialog's field is found by walking its view tree.
		EditText edt = findEditText(search.getWindow().getDecorView());
		edt.setText("真丝");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work before the started intent is read.
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("真丝", store.getStringExtra("homSearch"));
	}

	/**
	 * Depth-first, in child order: returns the first EditText met, or null if the tree has none.
	 */
	private static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	@Test
	public void publishNeedsALogin() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		open();
		assertEquals(LoginActivity.class.getName(), started(R.id.fragment_jfind_add_img));
		// Without a user, publishing leads to login with a toast.
		assertEquals("请登录企业用户", ShadowToast.getTextOfLatestToast());
		UserInfo user = new UserInfo();
		user.setUserId("1");
		HaomeshApplication.setmUserInfo(user);
		assertEquals(PersonalFindAddActivity.class.getName(), started(R.id.fragment_jfind_add_img));
		// Clears the user again so the static state does not carry into other tests.
		HaomeshApplication.setmUserInfo(null);
	}

	@Test
	public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Marks external storage as mounted before the update is accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		AlertDialog dialog = versionDialog();
		assertEquals("检测到新版本\n中国好丝网2.0\n是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued; the wait ends once the next one is the ACTION_VIEW
		// install request.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(home).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(VersionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The downloaded package lands in external storage as HaoMesh.apk, 3000 bytes.
		assertEquals(3000, new File(Environment.getExternalStorageDirectory(), "HaoMesh.apk").length());
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		// A fresh VersionActivity shows progress 100 and is already finishing.
		assertEquals(100, ((ProgressBar) version.findViewById(R.id.progressBar1)).getProgress());
		assertTrue(version.isFinishing());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		// server.data is shared, so AppCode is set to 1 for this test and put back to 2 in
		// finally; other tests, such as the drawer one, expect the prompt.
		server.data.getAsJsonObject("version").addProperty("AppCode", 1);
		try {
			open();
			assertNull(versionDialog());
		} finally {
			server.data.getAsJsonObject("version").addProperty("AppCode", 2);
		}
	}

	@Test
	public void savedAutoLoginLogsInAtStart() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		// Saved auto-login flag and credentials in ShareData; the screen logs in with them at
		// start, giving user 1.
		ShareData.setShareBooleanData("saveAutoLogin", true);
		ShareData.setShareStringData("userName", "huzhousilk");
		ShareData.setShareStringData("userPassword", "silk2024");
		open();
		waitFor(() -> HaomeshApplication.getmUserInfo() != null);
		assertEquals("1", HaomeshApplication.getmUserInfo().UserId);
		HaomeshApplication.setmUserInfo(null);
	}

	@Test
	public void rotationKeepsOneOfEachPage() throws Exception {
		ActivityController<HomepageActivity> c = Robolectric.buildActivity(HomepageActivity.class).setup();
		c.get().findViewById(R.id.footbar_tv_find).performClick();
		settle();
		// recreate replaces the activity, so home must point at the new one.
		c.recreate();
		home = c.get();
		settle();
		home.findViewById(R.id.footbar_tv_find).performClick();
		settle();
		// Two fragments after recreating and reopening find, so restored pages are not added
		// again.
		assertEquals(2, home.getSupportFragmentManager().getFragments().size());
		assertEquals("发现", title());
	}

	@Test
	public void turningWhileTheAdsLoadStillShowsThem() throws Exception {
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held); // the start-up requests wait, as on a slow network
		ActivityController<HomepageActivity> c = Robolectric.buildActivity(HomepageActivity.class).setup();
		// Recreated while the requests are still held, so their results arrive after the first
		// activity is gone.
		c.recreate();
		home = c.get();
		held.runAll();
		settle();
		// The ads title must show on the recreated activity.
		assertEquals("湖州丝绸 春季新品", ((TextView) home.findViewById(R.id.ad_topbar_title)).getText().toString());
	}
}

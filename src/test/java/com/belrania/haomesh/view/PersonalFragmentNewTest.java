/*
 * Hosts PersonalFragmentNew in a bare FragmentActivity and checks its header for no user, a
 * personal user and a business user, and where its rows and buttons lead. Logging in goes the way
 * a user would: the intent from the tab's login button builds LoginActivity, its form is
 * submitted, and the host is paused and resumed before the header is read again. The click, type,
 * text and logIn helpers come from PersonalTest.
 */
package com.belrania.haomesh.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.view.ChangePasswordActivity;
import com.belrania.haomesh.personalFragm.view.PersonalTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentNewTest extends PersonalTest {

	/** The personal tab hosted as HomepageActivity hosts it. */
	private ActivityController<FragmentActivity> host() throws Exception {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow adds the fragment at once, unlike the commit used in the other tab tests;
		// settle then lets its loads run.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragmentNew()).commitNow();
		settle();
		return c;
	}

	/** Follows the tab's login button to LoginActivity, logs in there and comes back to the tab. */
	private void logInThrough(ActivityController<FragmentActivity> c, String name, String password) throws Exception {
		click(c.get(), R.id.personal_comment_btn_login);
		// Robolectric's getNextStartedActivity removes the intent from the queue, so later checks
		// on this host see only newer starts.
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		// Built from the tab's own intent, so LoginActivity gets whatever extras the tab put in.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.login_et_username, name);
		type(login, R.id.login_et_password, password);
		click(login, R.id.login_btn_submit);
		waitFor(() -> login.isFinishing());
		settle();
		// Pausing and resuming takes the fragment through onResume again, after which the header
		// is expected to show the new user.
		c.pause().resume();
	}

	@Test
	public void loggedOutPersonalAndBusinessUsersSeeTheirHeader() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		ActivityController<FragmentActivity> c = host();
		final FragmentActivity tab = c.get();
		assertEquals("请登录后使用个人中心", text(tab, R.id.personal_comment_tv));
		logInThrough(c, "buyerwang", "buyer2024");
		// A personal account is logged in, yet the tab still asks for a business account.
		assertEquals("您是个人用户，请使用企业账号登录", text(tab, R.id.personal_comment_tv));

		logInThrough(c, "huzhousilk", "silk2024");
		// The company details arrive by a separate request after login, so the wait is on their
		// text being non-empty.
		waitFor(() -> text(tab, R.id.newpersonal_info_modify_activity_image_tip).length() > 0);
		assertEquals("湖州丝绸织造有限公司", text(tab, R.id.newpersonal_info_modify_activity_image_tip));
		assertEquals("账号：huzhousilk", text(tab, R.id.newpersonal_info_modify_activity_image_tip2));
		// These two counts are expected to be the ones the server derives from its letter and
		// attention records for this company.
		assertEquals("12", text(tab, R.id.fragment_presonal_new_tvsx));
		assertEquals("1", text(tab, R.id.fragment_presonal_new_tvgz));
		final ImageView avatar = (ImageView) tab.findViewById(R.id.img_person_header);
		// The avatar loads asynchronously, and a BitmapDrawable appears only once the picture is
		// decoded.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void passwordRowLogOutAndExit() throws Exception {
		// logIn sets the user directly, without going through LoginActivity.
		logIn("1", "1");
		ActivityController<FragmentActivity> c = host();
		FragmentActivity tab = c.get();
		click(tab, R.id.ll_fragment_personal_changepassword);
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		click(tab, R.id.newpersonal_btn_zhuxiao);
		Intent logout = shadowOf(tab).getNextStartedActivity();
		// The log-out button starts LoginActivity with "persionExit" set to "1".
		assertEquals("1", logout.getStringExtra("persionExit"));
		// Pressing back on that LoginActivity is what clears the user, as the assertNull below
		// checks.
		click(Robolectric.buildActivity(LoginActivity.class, logout).setup().get(), R.id.login_btn_back);
		assertNull(HaomeshApplication.getmUserInfo());
		// Resumed again so the header is read after the user was cleared.
		c.pause().resume();
		assertEquals("请登录后使用个人中心", text(tab, R.id.personal_comment_tv));

		click(tab, R.id.personal_btn_tuichu);
		// The exit button only asks for confirmation; the title is checked and no button is
		// pressed.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗？", shadowOf(exit).getTitle().toString());
	}
}

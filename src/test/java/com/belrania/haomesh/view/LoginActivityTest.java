/*
 * Drives LoginActivity through Robolectric against the test server named by the haomesh.server
 * system property. Each test fills the username and password fields and clicks submit, then waits
 * on a visible outcome: the activity finishing, the latest toast's text, or the form values a
 * newly built activity restores. The logged-in user and a business user's company are static in
 * HaomeshApplication, so tests that check them first set the user to null.
 */
package com.belrania.haomesh.view;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

	private LoginActivity open() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// submit looks them up.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void submit(LoginActivity a, String name, String password) {
		((EditText) a.findViewById(R.id.login_et_username)).setText(name);
		((EditText) a.findViewById(R.id.login_et_password)).setText(password);
		((Button) a.findViewById(R.id.login_btn_submit)).performClick();
	}

	@Test
	public void businessUserLogsInAndCompanyIsFetched() throws Exception {
		// Reset because the user info is static and would otherwise carry over from an earlier
		// test.
		HaomeshApplication.setmUserInfo(null);
		final LoginActivity a = open();
		submit(a, "huzhousilk", "silk2024");
		// Finishing marks a successful login, so the user and company checks below are made only
		// after it.
		waitFor(() -> a.isFinishing());
		assertEquals("1", HaomeshApplication.getmUserInfo().UserId);
		assertEquals("1", HaomeshApplication.getmUserInfo().getUserType());
		assertEquals("湖州丝绸织造有限公司", HaomeshApplication.getmBizUserInfo().CompanyName);
		// The header image address is expected to be absolute against the test server, as the
		// server's company reply builds it with fileUrl.
		assertTrue(HaomeshApplication.getmBizUserInfo().HeaderImage.startsWith(server.url()));
	}

	@Test
	public void wrongPasswordDisabledUserAndEmptyNameAreRefused() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		LoginActivity a = open();
		// An empty name is refused before any request is sent, so the toast is checked at once
		// without waiting.
		submit(a, "", "x");
		assertEquals("用户名输入框为空", ShadowToast.getTextOfLatestToast());

		submit(a, "huzhousilk", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		submit(a, "closedshop", "closed2024");
		waitFor(() -> "该用户被禁用，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// After all three refusals no user is stored and the activity stays open.
		assertNull(HaomeshApplication.getmUserInfo());
		assertFalse(a.isFinishing());
	}

	@Test
	public void rememberedPasswordAndAutoLoginRefillTheForm() throws Exception {
		LoginActivity a = open();
		((CheckBox) a.findViewById(R.id.login_chk_password)).setChecked(true);
		((CheckBox) a.findViewById(R.id.login_chk_auto)).setChecked(true);
		submit(a, "buyerwang", "buyer2024");
		// Lets pending work finish before a second activity reads the saved choices.
		settle();

		// A fresh activity, so the values it shows come from what the first one stored, not from
		// the first one's views.
		LoginActivity again = open();
		assertEquals("buyerwang", ((EditText) again.findViewById(R.id.login_et_username)).getText().toString());
		assertEquals("buyer2024", ((EditText) again.findViewById(R.id.login_et_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.login_chk_auto)).isChecked());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		LoginActivity a = open();
		// Port 1 on the loopback address has nothing listening, so the login request cannot
		// connect.
		System.setProperty("haomesh.server", "http://127.0.0.1:1");
		try {
			submit(a, "buyerwang", "buyer2024");
			waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so later tests reach the test server even when the wait fails.
			System.setProperty("haomesh.server", server.url());
		}
	}
}

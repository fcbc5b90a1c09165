/*
 * Walks the change-password form through its checks in order. A blank field, two new passwords
 * that differ, and a wrong old password each keep the screen open with their own toast. The
 * correct old password saves and closes the screen. The new password then logs in through the
 * login screen as the same user.
 */
package com.belrania.haomesh.personalFragm.view;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChangePasswordActivityTest extends PersonalTest {

	/**
	 * Each call overwrites all three fields before clicking, so no step inherits text from the one
	 * before.
	 */
	private void submit(ChangePasswordActivity a, String old, String pw, String confirm) {
		type(a, R.id.personchangepassword_oldpassword, old);
		type(a, R.id.personchangepassword_newpassword, pw);
		type(a, R.id.personchangepassword_confirm_password, confirm);
		click(a, R.id.personchangepassword_btnchangepassword);
	}

	@Test
	public void wrongOldPasswordIsToldApartAndTheNewOneLogsIn() throws Exception {
		logIn("1", "1");
		final ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		submit(a, "silk2024", "", "");
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		submit(a, "silk2024", "silk2025", "silk2026");
		assertEquals("输入的两次新密码不相同", ShadowToast.getTextOfLatestToast());
		submit(a, "silk2023", "silk2025", "silk2025");
		// Only this case is awaited; the two checks above are asserted without waiting.
		waitFor(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		submit(a, "silk2024", "silk2025", "silk2025");
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

		// Clears the session so the login below proves that the new password itself works.
		HaomeshApplication.setmUserInfo(null);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_username, "huzhousilk");
		type(login, R.id.login_et_password, "silk2025");
		click(login, R.id.login_btn_submit);
		waitFor(() -> login.isFinishing());
		// The login must resolve to user 1, the account whose password was changed.
		assertEquals("1", HaomeshApplication.getmUserInfo().UserId);
	}
}

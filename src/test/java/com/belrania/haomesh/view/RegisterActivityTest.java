/*
 * Fills RegisterActivity's four fields, submits, and checks the outcome against the server's reg
 * command; the account it creates then logs in. The checks on name length, matching passwords and
 * a non-empty phone refuse with a toast before any request, so those cases assert at once without
 * waiting.
 */
package com.belrania.haomesh.view;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

	/**
	 * Builds a new activity on each call, so every case starts from an empty form.
	 */
	private RegisterActivity fill(String name, String pw, String pw2, String phone) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.register_et_username)).setText(name);
		((EditText) a.findViewById(R.id.register_et_password)).setText(pw);
		((EditText) a.findViewById(R.id.register_et_password_confirm)).setText(pw2);
		((EditText) a.findViewById(R.id.register_et_phone_number)).setText(phone);
		((Button) a.findViewById(R.id.register_btn_submit)).performClick();
		return a;
	}

	@Test
	public void newUserRegistersAndSeesTheSuccessScreen() throws Exception {
		// An eleven-character name, inside the 8 to 20 range the length message names.
		final RegisterActivity a = fill("silkfan2026", "pw123456", "pw123456", "13912345678");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterSucceedActivity.class.getName(), next.getComponent().getClassName());

		RegisterSucceedActivity done = Robolectric.buildActivity(RegisterSucceedActivity.class, next).setup().get();
		assertTrue(((TextView) done.findViewById(R.id.txt_register_succeed)).getText().toString().contains("silkfan2026"));
		done.findViewById(R.id.register_succeed_btn_ok).performClick();
		// The OK button starts a chooser, and the share intent itself is carried in the chooser's
		// EXTRA_INTENT extra.
		Intent share = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());

		// the new account logs in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText("silkfan2026");
		((EditText) login.findViewById(R.id.login_et_password)).setText("pw123456");
		((Button) login.findViewById(R.id.login_btn_submit)).performClick();
		// A finished login shows that reg stored the password in the form the login command
		// compares against.
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void takenNameAndFormChecksAreRefused() throws Exception {
		final RegisterActivity taken = fill("huzhousilk", "pw123456", "pw123456", "13900000000");
		// A taken name gets the server's 202 reply, and the activity is expected to finish anyway.
		waitFor(() -> taken.isFinishing());
		// The expected text ends in a space, so the toast must match it exactly.
		assertEquals("此用户名或手机号已被使用 ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(taken).getNextStartedActivity());

		// "short" has five characters, below eight, so the name check refuses it even though the
		// passwords and phone would fail too; the next two cases each fix the earlier field to
		// reach the next check.
		fill("short", "pw", "pw", "139");
		assertEquals("注册名不能小于8位数大于20位数！", ShadowToast.getTextOfLatestToast());
		fill("longenough1", "pw1", "pw2", "139");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		fill("longenough1", "pw1", "pw1", "");
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Drives the feedback screen end to end. A real login through the login screen sets the current
 * user, then the feedback form is submitted twice. The first submit, without content, must stop at
 * a toast asking for content. The second must reach the server, whose last stored feedback then
 * carries the logged-in user's id, the typed mobile number and the content unchanged, spaces and
 * ampersand included.
 */
package com.belrania.haomesh.fuwu;

import android.widget.EditText;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.view.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ServiceFeedbackActivityTest extends AppTest {

	@Test
	public void contentIsRequiredAndFeedbackIsStoredWithTheUsersId() throws Exception {
		// Logging in through the screen, rather than setting the user directly, is what gives the
		// stored feedback its UserId; the test takes the login screen finishing as the sign that
		// login succeeded.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText("buyerwang");
		((EditText) login.findViewById(R.id.login_et_password)).setText("buyer2024");
		login.findViewById(R.id.login_btn_submit).performClick();
		waitFor(() -> login.isFinishing());

		ServiceFeedbackActivity a = Robolectric.buildActivity(ServiceFeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.service_feedback_et_name)).setText("13800001111");
		a.findViewById(R.id.service_feedback_btn_submit).performClick();
		// Only the mobile field is filled, so this submit stops at the content check.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.service_feedback_et_content)).setText("希望增加 物流&快递 查询");
		a.findViewById(R.id.service_feedback_btn_submit).performClick();
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray all = server.list("feedbacks");
		// The test takes the record just stored to be the last one in the server's list.
		JsonObject f = all.get(all.size() - 1).getAsJsonObject();
		// 2 is the id the server holds for the account that logged in above.
		assertEquals(2, f.get("UserId").getAsInt());
		assertEquals("13800001111", f.get("Mobile").getAsString());
		assertEquals("希望增加 物流&快递 查询", f.get("Content").getAsString());
		// Clears the shared user so later tests do not start logged in.
		HaomeshApplication.setmUserInfo(null);
	}
}

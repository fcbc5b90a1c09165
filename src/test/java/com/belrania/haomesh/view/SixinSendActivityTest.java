package com.belrania.haomesh.view;

import android.content.Intent;
import android.widget.EditText;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.belrania.haomesh.view.StoreListActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SixinSendActivityTest extends AppTest {

	@Test
	public void aLetterIsStoredForTheStoreAndConfirmedAndAnEmptyOneRefused() throws Exception {
		login("2");
		final SixinSendActivity a = Robolectric.buildActivity(SixinSendActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		((EditText) a.findViewById(R.id.service_sixin_send_et_name)).setText("13800000002");
		a.findViewById(R.id.service_sixin_send_btn_submit).performClick();
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.service_sixin_send_et_content)).setText("想订购300米素绉缎，请报价。");
		a.findViewById(R.id.service_sixin_send_btn_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		JsonObject letter = server.list("letters").get(server.list("letters").size() - 1).getAsJsonObject();
		assertEquals(1, letter.get("ReUserId").getAsInt());
		assertEquals("buyerwang", letter.get("SendUserName").getAsString());
		assertEquals("想订购300米素绉缎，请报价。", letter.get("Content").getAsString());
	}
}

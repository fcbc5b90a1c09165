/*
 * Checks that an empty feedback is refused with a toast, and that a filled one is reported as
 * uploaded and stored as the last entry of the stub server's feedbacks list.
 */
package com.belrania.haomesh.feedback.view;

import android.widget.EditText;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FeedbackActivityTest extends AppTest {

	@Test
	public void contentIsRequiredAndFeedbackIsStored() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.feedback_btn_submit).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.feedback_et_content)).setText("首页能否增加丝绸价格行情");
		a.findViewById(R.id.feedback_btn_submit).performClick();
		// The upload runs in the background, so the test waits for the success toast.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray all = server.list("feedbacks");
		assertEquals("首页能否增加丝绸价格行情", all.get(all.size() - 1).getAsJsonObject().get("Content").getAsString());
	}
}

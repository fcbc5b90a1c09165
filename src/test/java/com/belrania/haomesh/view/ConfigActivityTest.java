/*
 * Walks the settings screen to its about page. It checks the version text, that sharing goes
 * through a chooser and that both back buttons finish their screens, then checks the notice
 * screen's version line.
 */
package com.belrania.haomesh.view;

import android.content.Intent;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigActivityTest extends AppTest {

	@Test
	public void aboutUsShowsTheVersionAndShares() {
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		config.findViewById(R.id.config_about_us).performClick();
		Intent next = shadowOf(config).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

		// Built from the intent the settings screen started, as the system would.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_btn_share).performClick();
		// Sharing starts a chooser intent rather than a fixed app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
		about.findViewById(R.id.about_btn_back).performClick();
		assertTrue(about.isFinishing());

		config.findViewById(R.id.config_btn_back).performClick();
		assertTrue(config.isFinishing());
	}

	@Test
	public void noticeShowsTheInstalledVersion() {
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		// Both screens show the same version, 1.0.
		assertEquals("当前版本信息为：1.0", ((TextView) notice.findViewById(R.id.service_version)).getText().toString());
	}
}

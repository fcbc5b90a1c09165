/*
 * Hosts ServiceFragment and taps each icon, checking which activity it starts; the settings icon
 * only shows a toast and starts nothing.
 */
package com.belrania.haomesh.view;

import android.support.v4.app.FragmentActivity;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.bookroom.view.BookRoomActivity;
import com.belrania.haomesh.fuwu.ServiceFavoriteActivity;
import com.belrania.haomesh.fuwu.ServiceFeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ServiceFragmentTest extends AppTest {

	@Test
	public void iconsOpenTheServiceScreensAndConfigOnlyToasts() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceFragment()).commit();
		settle();
		// icons and screens are parallel: the icon at index i must start the activity at the same
		// index.
		int[] icons = { R.id.service_img_library, R.id.service_img_favorite, R.id.service_img_feedback,
				R.id.service_img_register, R.id.service_img_notice };
		Class<?>[] screens = { BookRoomActivity.class, ServiceFavoriteActivity.class, ServiceFeedbackActivity.class,
				RegisterActivity.class, NoticeActivity.class };
		for (int i = 0; i < icons.length; i++) {
			host.findViewById(icons[i]).performClick();
			// Each intent is removed as it is read, so every tap is checked against its own start
			// and the final null check sees no leftover start.
			assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
		host.findViewById(R.id.service_img_config).performClick();
		assertEquals("设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}

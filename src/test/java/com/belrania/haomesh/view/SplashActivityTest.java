/*
 * Checks the splash picture flow: the application's start asks the server for the splash address,
 * downloads the file into DownloadTask.FILE_NEW and saves the address under "splashUrl";
 * SplashActivity then shows that picture and hands on to HomepageActivity. A second download
 * happens only when the address differs from the saved one. Before each test external storage is
 * set to the folder two levels above the download folder.
 */
package com.belrania.haomesh.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.task.DownloadTask;
import com.belrania.haomesh.task.SplashInfoTask;
import com.belrania.util.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

	private final File home = DownloadTask.FILE_NEW;

	/** One SD card, as on a device: the one that the download folder was first taken from. */
	@Before
	public void oneSdCard() {
		// The download folder sits two levels below the storage root, hence the two getParentFile
		// calls.
		ShadowEnvironment.setExternalStorageDirectory(home.getParentFile().getParentFile().toPath());
	}

	@Test
	public void splashHandsOnToHomeAndShowsTheDownloadedPicture() throws Exception {
		// the application's start fetched the splash picture; the next splash shows it
		waitFor(() -> ShareData.getShareStringData("splashUrl").equals(server.fileUrl("splash1.png")));
		assertTrue(new File(home, "splash1.png").exists());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView img = (ImageView) splash.findViewById(R.id.ad_splash);
		// 120 is the width the served splash1.png is expected to have, showing the downloaded
		// picture is the one displayed.
		assertEquals(120, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomepageActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// the timer thread finishes the splash just after it starts the home screen
		waitFor(splash::isFinishing);
	}

	@Test
	public void pictureIsDownloadedAgainOnlyWhenItsAddressChanges() throws Exception {
		// Waits until the first start has both downloaded the file and saved the address, so the
		// next onCreate compares against a saved value.
		waitFor(() -> new File(home, "splash1.png").exists() && !ShareData.getShareStringData("splashUrl").isEmpty());
		new File(home, "splash1.png").delete();
		RuntimeEnvironment.getApplication().onCreate();
		settle();
		// With the address unchanged, onCreate does not download again, so the deleted file stays
		// missing.
		assertFalse(new File(home, "splash1.png").exists());

		// Changing the seed "splash" changes the address the server's look command returns, which
		// should trigger a new download.
		server.data.addProperty("splash", "head1.png");
		try {
			RuntimeEnvironment.getApplication().onCreate();
			waitFor(() -> ShareData.getShareStringData("splashUrl").equals(server.fileUrl("head1.png")));
			assertTrue(new File(home, "head1.png").exists());
		} finally {
			// Restored in finally so later tests see the usual picture.
			server.data.addProperty("splash", "splash1.png");
		}
	}

	@Test
	public void aFailedSplashRequestStillReachesItsHandlerCase() throws Exception {
		// A one-element array lets the lambda store the result; -1 means no message has come yet.
		final int[] what = { -1 };
		System.setProperty("haomesh.server", "http://127.0.0.1:1");
		try {
			new SplashInfoTask(new Handler(m -> { what[0] = m.what; return true; }).obtainMessage(), "").execute();
			waitFor(() -> what[0] != -1);
		} finally {
			System.setProperty("haomesh.server", server.url());
		}
		// A failed request still sends its message, with what set to 4.
		assertEquals(4, what[0]);
	}
}

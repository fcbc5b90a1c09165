/*
 * Drives the cover and avatar screens through a faked camera. Setup logs in user 1, mounts
 * external storage at a fixed folder and registers an empty media provider. takePhoto opens the
 * picture dialog, takes its positive button, writes the camera's file itself and returns
 * RESULT_OK. The tests then check whether the OK button appears. They also check that uploading
 * finishes the screen, keeps a local copy and stores a server URL whose bytes equal the sent file,
 * and that a screen with no user closes.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.entity.BussinessInfo;
import com.belrania.haomesh.personalFragm.util.InteractionUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureUploadTest extends PersonalTest {

	/** The device's media scanner, which the framework asks about a camera's file:// output; it finds nothing. */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 拍照 in the "获取图片" dialog; the camera writes a photo (or an empty file) and returns to the screen. Gives the file that is sent. */
	private File takePhoto(Activity a, int chooseId, boolean readable) throws Exception {
		click(a, chooseId);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获取图片", shadowOf(choose).getTitle().toString());
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the camera request is recorded before it is read on
		// the next line.
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The photo is written to PHOTO_DIR, but the file handed back at the end lies in PHOTO_NEW
		// under the same name.
		FileOutputStream out = new FileOutputStream(new File(InteractionUtil.PHOTO_DIR, InteractionUtil.FileName));
		if (readable) {
			// A 64 by 48 JPEG at quality 90 decodes; when readable is false the file is created
			// empty.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		out.close();
		// Answers the recorded request with RESULT_OK and no data intent; the file just written is
		// all the camera leaves.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return new File(InteractionUtil.PHOTO_NEW, InteractionUtil.FileName);
	}

	private File sdcard;

	@Before
	public void sdcardAndCamera() {
		logIn("1", "1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under MediaStore.AUTHORITY so queries aimed at the media store reach the stub
		// above.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// one SD card for the whole run, as on a device (InteractionUtil keeps its folders from the first use)
		sdcard = InteractionUtil.PHOTO_DIR.getParentFile().getParentFile();
		// External storage then resolves to the folder two levels above PHOTO_DIR, which the
		// haomesh/ paths checked below sit in.
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
	}

	@Test
	public void aPhotoThatCannotBeDecodedIsNotOffered() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to null, as on a device
		ChangeBackActivity back = Robolectric.buildActivity(ChangeBackActivity.class).setup().get();
		takePhoto(back, R.id.button_changeback_chose, false);
		// With no decodable photo, the upload button stays GONE.
		assertEquals(View.GONE, back.findViewById(R.id.button_changeback_ok).getVisibility());
	}

	@Test
	public void coverAndAvatarAreTakenPreviewedUploadedAndKept() throws Exception {
		HaomeshApplication.setmBizUserInfo(new BussinessInfo());

		final ChangeBackActivity back = Robolectric.buildActivity(ChangeBackActivity.class).setup().get();
		File sent = takePhoto(back, R.id.button_changeback_chose, true);
		click(back, R.id.button_changeback_ok);
		// Waits until the screen finishes, the point where the upload is complete.
		waitFor(() -> back.isFinishing());
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(sdcard, "haomesh/back.jpg").isFile());
		// The users record with UserId 1 holds the cover URL; its content must equal the bytes of
		// the file takePhoto returned.
		String cover = server.find("users", "UserId", 1).get("BgImage").getAsString();
		assertArrayEquals(Files.readAllBytes(sent.toPath()), new URL(cover).openStream().readAllBytes());

		final ChangeHeadActivity head = Robolectric.buildActivity(ChangeHeadActivity.class).setup().get();
		takePhoto(head, R.id.button_changehead_chose, true);
		// Tapping the picture shows a preview dialog; tapping its image closes it.
		click(head, R.id.personal_changehead_pic);
		Dialog preview = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.person_chengeback_view).performClick();
		assertFalse(preview.isShowing());
		click(head, R.id.button_changehead_ok);
		waitFor(() -> head.isFinishing());
		assertTrue(new File(sdcard, "haomesh/head.jpg").isFile());
		String avatar = server.find("users", "UserId", 1).get("HeaderImage").getAsString();
		// The new avatar URL is also written into the in-memory business info set at the start.
		assertEquals(avatar, HaomeshApplication.getmBizUserInfo().HeaderImage);
		assertFalse(avatar.equals(cover));
	}

	@Test
	public void withoutAUserTheCoverScreenCloses() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		// Built only to create: with no user the screen finishes itself and toasts.
		assertTrue(Robolectric.buildActivity(ChangeBackActivity.class).create().get().isFinishing());
		assertEquals("没有登录！", ShadowToast.getTextOfLatestToast());
	}
}

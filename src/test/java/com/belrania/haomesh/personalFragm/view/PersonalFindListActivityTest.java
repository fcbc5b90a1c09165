/*
 * Tests the user's own posts. The cases cover the list with its review states, editing and
 * deleting from a row's dialog, publishing a post with pictures, and editing a post's text and
 * pictures. Pictures come from a fake gallery: pickPhoto writes a small JPEG, registers Gallery
 * under the media store authority, and returns a content URI that Gallery resolves to that file.
 * The tests publish, edit and delete, so the server is reset before each one. Results are checked
 * on the public find feed and detail pages, using helpers from FindFragmentTest.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.find.FindDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class PersonalFindListActivityTest extends AppTest {

	/** Stands in for the system's media store: every picture of the gallery is the file at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so every Gallery instance reads it on each query; pickPhoto sets it before each
		 * pick.
		 */
		static String path;
		/**
		 * Ignores the URI, projection and selection and returns one row with path in the DATA
		 * column, so any image URI the screen resolves leads to the file just written.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Each test starts from the seed data: they publish, edit and delete posts. */
	@Before
	public void freshServer() throws Exception {
		server.reset();
	}

	/**
	 * Clicks a button of the newest dialog, then runs the main looper so the click's work is done
	 * before the next step.
	 */
	private static void dialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 从相册中选择 in the picture dialog; the gallery gives back a picture. */
	private static void pickPhoto(Activity a, int addButton) throws Exception {
		// nanoTime gives each pick its own file name, so picking twice yields two distinct files.
		File f = new File(a.getCacheDir(), System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.path = f.getPath();
		// Registering under the media store authority sends the screen's query for the returned
		// URI to Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		a.findViewById(addButton).performClick();
		// The negative button is the choose-from-gallery option.
		dialog(DialogInterface.BUTTON_NEGATIVE);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returns a media store image URI as the pick result. Its id of 1 does not matter, because
		// Gallery answers every query with the same path.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	private static FindDetailActivity detail(Intent open) throws Exception {
		final FindDetailActivity d = Robolectric.buildActivity(FindDetailActivity.class, open).setup().get();
		// A non-empty title shows the detail has loaded.
		waitFor(() -> text(d, R.id.find_tv_info_title).length() > 0);
		return d;
	}

	private static int pictures(Activity a, int strip) {
		return ((ViewGroup) a.findViewById(strip)).getChildCount();
	}

	@Test
	public void ownPostsShowTheirReviewStateAndADeletedPostLeavesTheFeed() throws Exception {
		login("1");
		PersonalFindListActivity a = Robolectric.buildActivity(PersonalFindListActivity.class).setup().get();
		final ListView lv = list(a, R.id.personal_findlist_pulldown);
		// User 1 has eight posts: the first is not yet reviewed and the second is published.
		waitFor(() -> rows(lv) == 8);
		assertEquals("未审核", text(row(lv, 0), R.id.findisShenhe));
		assertEquals("发布中", text(row(lv, 1), R.id.findisShenhe));
		a.findViewById(R.id.personal_findlist_btn_add).performClick();
		assertEquals(".personalFragm.view.PersonalFindAddActivity null", next(a, "fid"));
		// Tapping a row opens a dialog: the negative button edits the post and the positive button
		// deletes it. Row 1 is post 11.
		lv.performItemClick(row(lv, 1), 1, 1);
		dialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(".personalFragm.view.PersonalFindEditActivity 11", next(a, "fid"));

		lv.performItemClick(row(lv, 1), 1, 1);
		dialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(lv) == 7);
		assertEquals("删除成功！", getTextOfLatestToast());
		// After the delete, the former third post moves up to row 1.
		assertEquals("真丝抱枕套，多色可选，量大从优。", text(row(lv, 1), R.id.find_item_content));
		// The public feed must drop the deleted post too, and it shows that same post at the top.
		final ListView feed = list(host().get(), R.id.find_pulldown);
		waitFor(() -> rows(feed) == 10);
		assertEquals("真丝抱枕套，多色可选，量大从优。", text(row(feed, 0), R.id.findnew_list_content));
	}

	@Test
	public void aPublishedPostAndItsPictureShowInTheFeedAndTheDetail() throws Exception {
		login("2");
		final PersonalFindAddActivity a = Robolectric.buildActivity(PersonalFindAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.personal_find_add_et_title)).setText("求购真丝下脚料");
		((EditText) a.findViewById(R.id.personal_find_add_et_content)).setText("长期收购真丝边角料，价格面议。");
		a.findViewById(R.id.button_infosbmit).performClick();
		// User 2 has no company, so publishing is refused. The form keeps its text for the retry
		// as user 1.
		waitFor(() -> "请先开通企业权限".equals(getTextOfLatestToast()));

		login("1");
		// One picture is added through each of the two add buttons, and the second is then
		// removed, so one picture is published.
		pickPhoto(a, R.id.personal_find_add_ll_btn_add);
		pickPhoto(a, R.id.personal_find_add_jimgadd);
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_find_add_lladdimage);
		strip.getChildAt(1).findViewById(R.id.model_personal_item_find_del).performClick();
		assertEquals(1, strip.getChildCount());
		a.findViewById(R.id.button_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发布成功！", getTextOfLatestToast());

		FragmentActivity h = host().get();
		final ListView feed = list(h, R.id.find_pulldown);
		// The new post is first in the feed and carries exactly one picture, both in its row and
		// on its detail page.
		waitFor(() -> rows(feed) == 10);
		assertEquals("长期收购真丝边角料，价格面议。", text(row(feed, 0), R.id.findnew_list_content));
		assertEquals(1, ((ViewGroup) row(feed, 0).findViewById(R.id.findnew_list_horzlinear)).getChildCount());
		feed.performItemClick(row(feed, 0), 0, 0);
		FindDetailActivity d = detail(shadowOf(h).getNextStartedActivity());
		assertEquals("求购真丝下脚料", text(d, R.id.find_tv_info_title));
		assertEquals(1, pictures(d, R.id.find_product_images_container));
	}

	@Test
	public void editingChangesTheTextDeletesAPictureAndAddsOne() throws Exception {
		login("1");
		// The edit screen receives the post's id, title and content as extras; the old content is
		// overwritten below.
		Intent open = new Intent().putExtra("fid", "1").putExtra("ftitle", "供应真丝双绉面料").putExtra("fcontent", "旧内容");
		final PersonalFindEditActivity a = Robolectric.buildActivity(PersonalFindEditActivity.class, open).setup().get();
		// Post 1 has two stored pictures, which load from the server.
		waitFor(() -> pictures(a, R.id.personal_find_edit_lladdimage) == 2);
		assertEquals("供应真丝双绉面料", text(a, R.id.personal_find_edit_et_title));
		((ViewGroup) a.findViewById(R.id.personal_find_edit_lladdimage)).getChildAt(0)
				.findViewById(R.id.model_personal_item_find_del).performClick();
		waitFor(() -> pictures(a, R.id.personal_find_edit_lladdimage) == 1);
		assertEquals("删除成功！", getTextOfLatestToast());
		pickPhoto(a, R.id.personal_find_edit_ll_btn_add);
		((EditText) a.findViewById(R.id.personal_find_edit_et_content)).setText("16姆米真丝双绉，新到一批白坯。");
		a.findViewById(R.id.editbutton_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功！", getTextOfLatestToast());

		FindDetailActivity d = detail(new Intent().putExtra("id", "1"));
		assertEquals("16姆米真丝双绉，新到一批白坯。", text(d, R.id.find_tv_biz_info));
		// The one remaining stored picture plus the newly picked one give two.
		assertEquals(2, pictures(d, R.id.find_product_images_container));
	}
}

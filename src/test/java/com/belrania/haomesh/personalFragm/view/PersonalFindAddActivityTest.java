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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.find.FindDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.belrania.haomesh.view.FindFragmentTest.host;
import static com.belrania.haomesh.view.FindFragmentTest.list;
import static com.belrania.haomesh.view.FindFragmentTest.login;
import static com.belrania.haomesh.view.FindFragmentTest.row;
import static com.belrania.haomesh.view.FindFragmentTest.rows;
import static com.belrania.haomesh.view.FindFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFindAddActivityTest extends AppTest {

	/** Stands in for the system's media store: every picture in the gallery is the file in path. */
	public static class Gallery extends ContentProvider {
		static String path;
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

	/** 从相册中选择 in the picture dialog, then the gallery returns a picture. */
	private static void pickPhoto(Activity a, int addButton) throws Exception {
		File f = new File(a.getCacheDir(), System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.path = f.getPath();
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		a.findViewById(addButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	private static FindDetailActivity detail(Intent open) throws Exception {
		final FindDetailActivity d = Robolectric.buildActivity(FindDetailActivity.class, open).setup().get();
		waitFor(() -> text(d, R.id.find_tv_info_title).length() > 0);
		return d;
	}

	@Test
	public void aPublishedPostAndItsPictureShowInTheFeedAndTheDetail() throws Exception {
		login("2", "0");
		final PersonalFindAddActivity a = Robolectric.buildActivity(PersonalFindAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.personal_find_add_et_title)).setText("求购真丝下脚料");
		((EditText) a.findViewById(R.id.personal_find_add_et_content)).setText("长期收购真丝边角料，价格面议。");
		a.findViewById(R.id.button_infosbmit).performClick();
		waitFor(() -> "请先开通企业权限".equals(ShadowToast.getTextOfLatestToast()));

		login("1", "1");
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_find_add_lladdimage);
		pickPhoto(a, R.id.personal_find_add_ll_btn_add);
		pickPhoto(a, R.id.personal_find_add_jimgadd);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).findViewById(R.id.model_personal_item_find_del).performClick();
		assertEquals(1, strip.getChildCount());
		a.findViewById(R.id.button_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		FragmentActivity h = host().get();
		final ListView feed = list(h, R.id.find_pulldown);
		waitFor(() -> rows(feed) == 10);
		View first = row(feed, 0);
		assertEquals("长期收购真丝边角料，价格面议。", text(first, R.id.findnew_list_content));
		assertEquals(1, ((ViewGroup) first.findViewById(R.id.findnew_list_horzlinear)).getChildCount());
		feed.performItemClick(first, 0, 0);
		FindDetailActivity d = detail(shadowOf(h).getNextStartedActivity());
		assertEquals("求购真丝下脚料", text(d, R.id.find_tv_info_title));
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.find_product_images_container)).getChildCount());
	}

	@Test
	public void editingChangesTheTextDeletesAPictureAndAddsOne() throws Exception {
		login("1", "1");
		Intent open = new Intent().putExtra("fid", "1").putExtra("ftitle", "供应真丝双绉面料").putExtra("fcontent", "旧内容");
		final PersonalFindEditActivity a = Robolectric.buildActivity(PersonalFindEditActivity.class, open).setup().get();
		final ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_find_edit_lladdimage);
		waitFor(() -> strip.getChildCount() == 2);
		assertEquals("供应真丝双绉面料", ((EditText) a.findViewById(R.id.personal_find_edit_et_title)).getText().toString());
		strip.getChildAt(0).findViewById(R.id.model_personal_item_find_del).performClick();
		waitFor(() -> strip.getChildCount() == 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		pickPhoto(a, R.id.personal_find_edit_ll_btn_add);
		((EditText) a.findViewById(R.id.personal_find_edit_et_content)).setText("16姆米真丝双绉，新到一批白坯。");
		a.findViewById(R.id.editbutton_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

		FindDetailActivity d = detail(new Intent().putExtra("id", "1"));
		assertEquals("16姆米真丝双绉，新到一批白坯。", text(d, R.id.find_tv_biz_info));
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.find_product_images_container)).getChildCount());
	}
}

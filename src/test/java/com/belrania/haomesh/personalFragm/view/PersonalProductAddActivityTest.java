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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.shop.WareDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.belrania.haomesh.view.StoreListActivityTest.list;
import static com.belrania.haomesh.view.StoreListActivityTest.login;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.rows;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalProductAddActivityTest extends AppTest {

	/** The media store as the gallery answers it: one picture, at path. */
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

	/** 从相册中选择 in the picture dialog; the gallery gives back a new picture. */
	static void pickPhoto(Activity a, int addButton) throws Exception {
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
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	/** The pictures of the goods item in the given row, on its detail page. */
	static int pictures(ListView goods, int i) throws Exception {
		goods.performItemClick(row(goods, i), i, i);
		Intent open = shadowOf((Activity) goods.getContext()).getNextStartedActivity();
		final WareDetailActivity d = Robolectric.buildActivity(WareDetailActivity.class, open).setup().get();
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.ware_tv_info_title).length() > 0);
		return ((ViewGroup) d.findViewById(R.id.ware_product_images_container)).getChildCount();
	}

	/** The store's goods on sale. */
	static ListView goods() throws Exception {
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		final ListView lv = list(a, R.id.goodslist_pulldown);
		waitFor(() -> rows(lv) > 0);
		settle();
		return lv;
	}

	@Test
	public void anAddedProductAndItsPictureShowInTheStoresGoods() throws Exception {
		login("1");
		final PersonalProductAddActivity a = Robolectric.buildActivity(PersonalProductAddActivity.class, new Intent().putExtra("cid", "21")).setup().get();
		((EditText) a.findViewById(R.id.edtpersonal_product_add_title)).setText("真丝小方巾");
		((EditText) a.findViewById(R.id.personal_product_add_et_content)).setText("53厘米真丝小方巾。");
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_product_add_lladdimage);
		pickPhoto(a, R.id.personal_product_add_ll_btn_add);
		pickPhoto(a, R.id.personal_product_add_jimgadd);
		strip.getChildAt(1).findViewById(R.id.model_personal_item_find_del).performClick();
		assertEquals(1, strip.getChildCount());
		a.findViewById(R.id.personal_product_btn_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

		ListView lv = goods();
		int last = rows(lv) - 1;
		assertEquals("53厘米真丝小方巾。", text(row(lv, last), R.id.goodslist_goodsText));
		assertEquals("未审核", text(row(lv, last), R.id.goodslist_isshenhe));
		assertEquals(1, pictures(lv, last));
	}

	@Test
	public void editingChangesTheTextAndShelfDeletesAPictureAndAddsOne() throws Exception {
		login("1");
		Intent open = new Intent().putExtra("gid", "2").putExtra("gtitle", "真丝印花方巾").putExtra("gcontent", "旧介绍").putExtra("gshelf", "0");
		final PersonalProductEditActivity a = Robolectric.buildActivity(PersonalProductEditActivity.class, open).setup().get();
		assertEquals("真丝印花方巾", ((EditText) a.findViewById(R.id.edtpersonal_product_edit_title)).getText().toString());
		final ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_product_edit_lladdimage);
		waitFor(() -> strip.getChildCount() == 1);
		strip.getChildAt(0).findViewById(R.id.model_personal_item_find_del).performClick();
		waitFor(() -> strip.getChildCount() == 0);
		pickPhoto(a, R.id.personal_product_edit_ll_btn_edit);
		pickPhoto(a, R.id.personal_product_edit_ll_btn_edit);
		((EditText) a.findViewById(R.id.personal_product_edit_et_content)).setText("90厘米真丝斜纹方巾，新花型。");
		a.findViewById(R.id.personal_product_editbtn_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		ListView lv = goods();
		assertEquals("90厘米真丝斜纹方巾，新花型。", text(row(lv, 1), R.id.goodslist_goodsText));
		assertEquals(2, pictures(lv, 1));

		open.putExtra("gcontent", "90厘米真丝斜纹方巾，新花型。");
		final PersonalProductEditActivity b = Robolectric.buildActivity(PersonalProductEditActivity.class, open).setup().get();
		b.findViewById(R.id.personal_product_edit_shelf).performClick();
		b.findViewById(R.id.personal_product_editbtn_infosbmit).performClick();
		waitFor(() -> b.isFinishing());
		assertEquals("天然竹节感双宫绸。", text(row(goods(), 1), R.id.goodslist_goodsText));
	}
}

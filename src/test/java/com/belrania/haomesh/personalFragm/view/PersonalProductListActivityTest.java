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
import com.belrania.haomesh.goodsCategory.view.GoodsCategoryMenu;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.shop.WareDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.belrania.haomesh.view.StoreListActivityTest.dialog;
import static com.belrania.haomesh.view.StoreListActivityTest.list;
import static com.belrania.haomesh.view.StoreListActivityTest.login;
import static com.belrania.haomesh.view.StoreListActivityTest.next;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.rows;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalProductListActivityTest extends AppTest {

	/** Each test starts from the seed data: they add, change and delete goods. */
	@Before
	public void freshServer() throws Exception {
		stopServer();
		startServer();
	}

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
		dialog(DialogInterface.BUTTON_NEGATIVE, null);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	static ListView list1(Activity a, int pulldown, int rows) throws Exception {
		final ListView lv = list(a, pulldown);
		waitFor(() -> rows(lv) == rows);
		settle();
		return lv;
	}

	/** The store's goods on sale. */
	static ListView goods(int rows) throws Exception {
		return list1(Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("uid", "1")).setup().get(), R.id.goodslist_pulldown, rows);
	}

	/** The pictures on the detail page of the goods item in the given row. */
	static int pictures(ListView goods, int i) throws Exception {
		goods.performItemClick(row(goods, i), i, i);
		final WareDetailActivity d = Robolectric.buildActivity(WareDetailActivity.class, next((Activity) goods.getContext(), WareDetailActivity.class)).setup().get();
		waitFor(() -> text(d, R.id.ware_tv_info_title).length() > 0);
		return ((ViewGroup) d.findViewById(R.id.ware_product_images_container)).getChildCount();
	}

	static void choose(ListView lv, int i, int button) {
		lv.performItemClick(row(lv, i), i, i);
		dialog(button, null);
	}

	@Test
	public void shelfTabsEditDeleteAndAddThroughTheCategoryMenu() throws Exception {
		login("1");
		PersonalProductListActivity a = Robolectric.buildActivity(PersonalProductListActivity.class).setup().get();
		list1(a, R.id.personal_productlist_pulldown, 3);
		a.findViewById(R.id.noshelf).performClick();
		ListView lv = list1(a, R.id.personal_productlist_pulldown, 1);
		choose(lv, 0, DialogInterface.BUTTON_NEGATIVE);
		Intent edit = next(a, PersonalProductEditActivity.class);
		assertEquals("4 乔其纱库存布 1", edit.getStringExtra("gid") + " " + edit.getStringExtra("gtitle") + " " + edit.getStringExtra("gshelf"));
		choose(lv, 0, DialogInterface.BUTTON_POSITIVE);
		list1(a, R.id.personal_productlist_pulldown, 0);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.isshelf).performClick();
		list1(a, R.id.personal_productlist_pulldown, 3);

		a.findViewById(R.id.personal_productlist_btn_add).performClick();
		GoodsCategoryMenu menu = Robolectric.buildActivity(GoodsCategoryMenu.class, next(a, GoodsCategoryMenu.class)).setup().get();
		final ListView left = (ListView) menu.findViewById(R.id.category_menu_lv_leftcategory);
		final ListView right = (ListView) menu.findViewById(R.id.category_menu_lv_rightcategory);
		waitFor(() -> left.getAdapter().getCount() == 3);
		left.performItemClick(row(left, 1), 1, 1);
		waitFor(() -> right.getAdapter().getCount() == 2);
		right.performItemClick(row(right, 0), 0, 0);
		final PersonalProductAddActivity add = Robolectric.buildActivity(PersonalProductAddActivity.class, next(menu, PersonalProductAddActivity.class)).setup().get();
		((EditText) add.findViewById(R.id.edtpersonal_product_add_title)).setText("真丝小方巾");
		((EditText) add.findViewById(R.id.personal_product_add_et_content)).setText("53厘米小方巾。");
		ViewGroup strip = (ViewGroup) add.findViewById(R.id.personal_product_add_lladdimage);
		pickPhoto(add, R.id.personal_product_add_ll_btn_add);
		pickPhoto(add, R.id.personal_product_add_jimgadd);
		strip.getChildAt(1).findViewById(R.id.model_personal_item_find_del).performClick();
		assertEquals(1, strip.getChildCount());
		add.findViewById(R.id.personal_product_btn_infosbmit).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		ListView onSale = goods(4);
		assertEquals("53厘米小方巾。 未审核", text(row(onSale, 3), R.id.goodslist_goodsText) + " " + text(row(onSale, 3), R.id.goodslist_isshenhe));
		assertEquals(1, pictures(onSale, 3));
	}

	@Test
	public void editingChangesTextAndShelfDeletesAPictureAndAddsOnes() throws Exception {
		login("1");
		Intent open = new Intent().putExtra("gid", "2").putExtra("gtitle", "真丝印花方巾").putExtra("gcontent", "旧介绍").putExtra("gshelf", "0");
		final PersonalProductEditActivity a = Robolectric.buildActivity(PersonalProductEditActivity.class, open).setup().get();
		final ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_product_edit_lladdimage);
		waitFor(() -> strip.getChildCount() == 1);
		strip.getChildAt(0).findViewById(R.id.model_personal_item_find_del).performClick();
		waitFor(() -> strip.getChildCount() == 0);
		pickPhoto(a, R.id.personal_product_edit_ll_btn_edit);
		pickPhoto(a, R.id.personal_product_edit_ll_btn_edit);
		((EditText) a.findViewById(R.id.personal_product_edit_et_content)).setText("新花型。");
		a.findViewById(R.id.personal_product_editbtn_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		ListView lv = goods(3);
		assertEquals("新花型。", text(row(lv, 1), R.id.goodslist_goodsText));
		assertEquals(2, pictures(lv, 1));

		final PersonalProductEditActivity b = Robolectric.buildActivity(PersonalProductEditActivity.class, open).setup().get();
		b.findViewById(R.id.personal_product_edit_shelf).performClick();
		b.findViewById(R.id.personal_product_editbtn_infosbmit).performClick();
		waitFor(() -> b.isFinishing());
		assertEquals("天然竹节感双宫绸。", text(row(goods(2), 1), R.id.goodslist_goodsText));
	}
}

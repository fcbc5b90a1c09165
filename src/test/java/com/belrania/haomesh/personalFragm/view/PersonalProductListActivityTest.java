/*
 * Tests the user's goods. The cases cover the shelf tabs of the product list, editing and deleting
 * from a row's dialog, adding goods through the category menu with pictures, and editing a
 * product's text, pictures and shelf state. Results are checked through store 1's public goods
 * list and ware detail pages via goods(), which reports one row's text and its picture count.
 * Photos come from the same fake gallery as in PersonalFindListActivityTest, and dialogs are
 * answered with StoreListActivityTest's helper.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.goodsCategory.view.GoodsCategoryMenu;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.shop.WareDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static com.belrania.haomesh.view.StoreListActivityTest.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PersonalProductListActivityTest extends AppTest {

	/** Each test starts from the seed data: they add, change and delete goods. */
	@Before
	public void freshServer() throws Exception {
		server.reset();
		// Every test acts as user 1, whose goods the public list of store 1 shows.
		login("1");
	}

	/** 从相册中选择 in the picture dialog; the gallery gives back a new picture. */
	static void pickPhoto(Activity a, int addButton) throws Exception {
		File f = new File(a.getCacheDir(), System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		PersonalFindListActivityTest.Gallery.path = f.getPath();
		Robolectric.buildContentProvider(PersonalFindListActivityTest.Gallery.class).create(MediaStore.AUTHORITY);
		a.findViewById(addButton).performClick();
		// No text is typed; the negative button is the pick-from-gallery option.
		dialog(DialogInterface.BUTTON_NEGATIVE, null);
		// Answers the gallery request with an image URI, which Gallery resolves to the file
		// written above.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
	}

	/**
	 * Waits for the given number of rows, then lets pending work settle before the rows are read.
	 */
	static ListView shown(Activity a, int pulldown, int rows) throws Exception {
		final ListView lv = list(a, pulldown);
		waitFor(() -> rows(lv) == rows);
		settle();
		return lv;
	}

	static <T extends Activity> T open(Activity a, Class<T> screen) {
		// Builds the given screen from the intent that a started last, so the test follows
		// navigation along with the data it carried.
		return Robolectric.buildActivity(screen, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/** The store's goods on sale: the text of one row and the number of pictures on its detail page. */
	static String goods(int rows, int i) throws Exception {
		// The uid 1 store is the one that user 1 owns here.
		ListView lv = shown(Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("uid", "1")).setup().get(), R.id.goodslist_pulldown, rows);
		lv.performItemClick(row(lv, i), i, i);
		final WareDetailActivity d = open((Activity) lv.getContext(), WareDetailActivity.class);
		waitFor(() -> text(d, R.id.ware_tv_info_title).length() > 0);
		// For example, "53厘米 1" is a row whose text is 53厘米 and whose detail page shows one
		// picture.
		return text(row(lv, i), R.id.goodslist_goodsText) + " " + ((ViewGroup) d.findViewById(R.id.ware_product_images_container)).getChildCount();
	}

	/**
	 * Tapping a product opens a dialog: the negative button edits it and the positive button
	 * deletes it.
	 */
	static void choose(ListView lv, int i, int button) {
		lv.performItemClick(row(lv, i), i, i);
		dialog(button, null);
	}

	@Test
	public void shelfTabsEditDeleteAndAddThroughTheCategoryMenu() throws Exception {
		PersonalProductListActivity a = Robolectric.buildActivity(PersonalProductListActivity.class).setup().get();
		// Three goods are on the shelf; the noshelf tab then shows one.
		shown(a, R.id.personal_productlist_pulldown, 3);
		a.findViewById(R.id.noshelf).performClick();
		ListView lv = shown(a, R.id.personal_productlist_pulldown, 1);
		choose(lv, 0, DialogInterface.BUTTON_NEGATIVE);
		// The off-shelf product opens the edit screen with gshelf 1.
		assertEquals(".personalFragm.view.PersonalProductEditActivity 1", next(a, "gshelf"));
		choose(lv, 0, DialogInterface.BUTTON_POSITIVE);
		// Deleting the only off-shelf product empties that tab.
		shown(a, R.id.personal_productlist_pulldown, 0);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.isshelf).performClick();
		shown(a, R.id.personal_productlist_pulldown, 3);

		a.findViewById(R.id.personal_productlist_btn_add).performClick();
		GoodsCategoryMenu menu = open(a, GoodsCategoryMenu.class);
		final ListView left = (ListView) menu.findViewById(R.id.category_menu_lv_leftcategory);
		final ListView right = (ListView) menu.findViewById(R.id.category_menu_lv_rightcategory);
		waitFor(() -> left.getAdapter().getCount() == 3);
		// Left entry 1 offers two sub-categories, and its first one opens the add screen.
		left.performItemClick(row(left, 1), 1, 1);
		waitFor(() -> right.getAdapter().getCount() == 2);
		right.performItemClick(row(right, 0), 0, 0);
		final PersonalProductAddActivity add = open(menu, PersonalProductAddActivity.class);
		((EditText) add.findViewById(R.id.edtpersonal_product_add_title)).setText("小方巾");
		((EditText) add.findViewById(R.id.personal_product_add_et_content)).setText("53厘米");
		pickPhoto(add, R.id.personal_product_add_ll_btn_add);
		pickPhoto(add, R.id.personal_product_add_jimgadd);
		ViewGroup strip = (ViewGroup) add.findViewById(R.id.personal_product_add_lladdimage);
		// Removes the second of the two picked pictures, leaving one.
		strip.getChildAt(1).findViewById(R.id.model_personal_item_find_del).performClick();
		add.findViewById(R.id.personal_product_btn_infosbmit).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// The new goods are fourth on sale, with their text and a single picture.
		assertEquals("53厘米 1", goods(4, 3));
	}

	@Test
	public void editingChangesTextAndShelfDeletesAPictureAndAddsOthers() throws Exception {
		// Opens product 2 with its title, an empty description and gshelf 0 as extras.
		Intent open = new Intent().putExtra("gid", "2").putExtra("gtitle", "方巾").putExtra("gcontent", "").putExtra("gshelf", "0");
		final PersonalProductEditActivity a = Robolectric.buildActivity(PersonalProductEditActivity.class, open).setup().get();
		final ViewGroup strip = (ViewGroup) a.findViewById(R.id.personal_product_edit_lladdimage);
		// The one stored picture is deleted on the server right away.
		waitFor(() -> strip.getChildCount() == 1);
		strip.getChildAt(0).findViewById(R.id.model_personal_item_find_del).performClick();
		waitFor(() -> strip.getChildCount() == 0);
		pickPhoto(a, R.id.personal_product_edit_ll_btn_edit);
		// Two picks through the same button give two pictures.
		pickPhoto(a, R.id.personal_product_edit_ll_btn_edit);
		((EditText) a.findViewById(R.id.personal_product_edit_et_content)).setText("新花型");
		a.findViewById(R.id.personal_product_editbtn_infosbmit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// Three goods remain on sale; row 1 now shows the new text and the two new pictures.
		assertEquals("新花型 2", goods(3, 1));

		final PersonalProductEditActivity b = Robolectric.buildActivity(PersonalProductEditActivity.class, open).setup().get();
		// Toggling the shelf switch takes product 2 off sale. The public list drops to two, and
		// its row 1 is then another product with one picture.
		b.findViewById(R.id.personal_product_edit_shelf).performClick();
		b.findViewById(R.id.personal_product_editbtn_infosbmit).performClick();
		waitFor(() -> b.isFinishing());
		assertEquals("天然竹节感双宫绸。 1", goods(2, 1));
	}

	@Test
	public void withoutAUserTheScreenCloses() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		// Only create() is run: with no user, the screen must already be finishing.
		assertTrue(Robolectric.buildActivity(PersonalProductListActivity.class).create().get().isFinishing());
		assertEquals("没有登录！", ShadowToast.getTextOfLatestToast());
	}
}

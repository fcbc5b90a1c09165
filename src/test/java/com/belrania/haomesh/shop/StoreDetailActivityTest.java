package com.belrania.haomesh.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.find.MyFindListActivity;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.view.LoginActivity;
import com.belrania.haomesh.view.SixinSendActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.belrania.haomesh.view.StoreListActivityTest.dialog;
import static com.belrania.haomesh.view.StoreListActivityTest.list;
import static com.belrania.haomesh.view.StoreListActivityTest.login;
import static com.belrania.haomesh.view.StoreListActivityTest.more;
import static com.belrania.haomesh.view.StoreListActivityTest.next;
import static com.belrania.haomesh.view.StoreListActivityTest.pull;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.rows;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreDetailActivityTest extends AppTest {

	public static StoreDetailActivity detail(String uid) throws Exception {
		final StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, new Intent().putExtra("uid", uid)).setup().get();
		waitFor(() -> text(a, R.id.shop_tv_store_name).length() > 0);
		settle();
		return a;
	}

	/** Clicks a view of the store page and returns the screen it opens. */
	static Intent open(StoreDetailActivity a, int view, Class<?> screen) {
		a.findViewById(view).performClick();
		return next(a, screen);
	}

	@Test
	public void aStoresPageShowsItsDetailsAndLeadsOn() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		StoreDetailActivity a = detail("1");
		assertEquals("湖州丝绸织造有限公司", text(a, R.id.shop_tv_store_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shop_tell2).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_shop_v).getVisibility());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.shop_item_hrbar_grid)).getChildCount());
		int offers = ((ViewGroup) a.findViewById(R.id.shop_container_offer)).getChildCount();
		assertTrue(offers > 0);
		assertEquals(" 更多信息    (" + offers + ")", text(a, R.id.btn_shopinfo_more));
		assertEquals("1", open(a, R.id.btn_shopinfo_more, MyFindListActivity.class).getStringExtra("uid"));
		a.findViewById(R.id.shop_imgphone).performClick();
		assertEquals("tel:0572-2100001", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.btn_shop_guanzhu).performClick();
		ShadowActivity.IntentForResult forLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(forLogin.intent, 1, new Intent().putExtra("userState", "0").putExtra("userId", "2"));
		assertEquals("1", open(a, R.id.btn_shop_guanzhu, StoreGuanZhuActivity.class).getStringExtra("shopUid"));
		assertEquals(View.GONE, detail("4").findViewById(R.id.ll_shop_tell2).getVisibility());
	}

	@Test
	public void aStoresGoodsListRefreshesSearchesAndOpensAnItem() throws Exception {
		StoreDetailActivity d = detail("1");
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, open(d, R.id.jshop_product_hrbar_title, GoodsListActivity.class)).setup().get();
		final ListView lv = list(a, R.id.goodslist_pulldown);
		waitFor(() -> rows(lv) == 3);
		assertEquals("发布中", text(row(lv, 0), R.id.goodslist_isshenhe));
		assertEquals("未审核", text(row(lv, 2), R.id.goodslist_isshenhe));
		more(lv);
		pull(lv);
		waitFor(() -> rows(lv) == 3);
		a.findViewById(R.id.goodslist_btn_search).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE, "方巾");
		waitFor(() -> rows(lv) == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("2", next(a, WareDetailActivity.class).getStringExtra("gid"));
	}

	@Test
	public void aGoodsItemShowsItsStoreTextAndPictures() throws Exception {
		StoreDetailActivity d = detail("1");
		((ViewGroup) d.findViewById(R.id.shop_item_hrbar_grid)).getChildAt(0).performClick();
		final WareDetailActivity a = Robolectric.buildActivity(WareDetailActivity.class, next(d, WareDetailActivity.class)).setup().get();
		waitFor(() -> text(a, R.id.ware_tv_info_title).length() > 0);
		assertEquals("19姆米素绉缎", text(a, R.id.ware_tv_info_title));
		assertEquals("湖州丝绸织造有限公司", text(a, R.id.ware_tv_store_name));
		assertEquals("0572-2100001", text(a, R.id.ware_tv_tel));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ware_product_images_container)).getChildCount());
	}

	/** Toggles the first follow group for store 4 and confirms; returns the ticks it showed before. */
	static String toggleFirst(String toast) throws Exception {
		final StoreGuanZhuActivity a = Robolectric.buildActivity(StoreGuanZhuActivity.class, new Intent().putExtra("shopUid", "4")).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.store_guanzhu_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		String ticks = "";
		for (int i = 0; i < 2; i++) {
			ticks += ((CheckBox) row(lv, i).findViewById(R.id.store_guanzhu_checkBox)).isChecked() ? "1" : "0";
		}
		lv.performItemClick(row(lv, 0), 0, 0);
		a.findViewById(R.id.store_btn_guanzhu).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		return ticks;
	}

	static Object followIconFilter(StoreDetailActivity d) {
		return ((Button) d.findViewById(R.id.btn_shop_guanzhu)).getCompoundDrawables()[0].getColorFilter();
	}

	@Test
	public void tickingAGroupFollowsTheStoreAndUntickingUnfollowsIt() throws Exception {
		login("1");
		assertEquals("00", toggleFirst("关注成功"));
		StoreDetailActivity d = detail("4");
		assertEquals("1", text(d, R.id.tv_shop_attention_number));
		assertNull(followIconFilter(d));
		assertEquals("10", toggleFirst("取消成功"));
		d = detail("4");
		assertEquals("0", text(d, R.id.tv_shop_attention_number));
		assertNotNull(followIconFilter(d));
	}

	@Test
	public void aLetterIsStoredForTheStoreAndAnEmptyOneRefused() throws Exception {
		login("2");
		final SixinSendActivity a = Robolectric.buildActivity(SixinSendActivity.class, open(detail("1"), R.id.btn_shop_sixin, SixinSendActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.service_sixin_send_et_name)).setText("13800000002");
		a.findViewById(R.id.service_sixin_send_btn_submit).performClick();
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.service_sixin_send_et_content)).setText("请报价。");
		a.findViewById(R.id.service_sixin_send_btn_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		JsonObject letter = server.list("letters").get(server.list("letters").size() - 1).getAsJsonObject();
		assertEquals("1 buyerwang 请报价。", letter.get("ReUserId").getAsString() + " "
				+ letter.get("SendUserName").getAsString() + " " + letter.get("Content").getAsString());
	}
}

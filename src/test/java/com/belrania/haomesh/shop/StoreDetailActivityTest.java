/*
 * Exercises a store's page and the screens it leads to, starting each screen from the intent the
 * previous one recorded. detail opens a store by uid and waits until its name shows; follow clicks
 * a view and builds the started screen. The tests cover the details, phone and follow buttons, and
 * the store's goods list with paging, refresh and search. They also cover a goods item, ticking
 * follow groups in StoreGuanZhuActivity and its adapter's recycled rows, and sending a letter to
 * the store.
 */
package com.belrania.haomesh.shop;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.shop.entity.*;
import com.belrania.haomesh.store.adapter.StoreGuanZhuAdapter;
import com.belrania.haomesh.view.SixinSendActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.*;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static com.belrania.haomesh.view.StoreListActivityTest.dialog;
import static com.belrania.haomesh.view.StoreListActivityTest.more;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StoreDetailActivityTest extends AppTest {

	static StoreDetailActivity detail(String uid) throws Exception {
		final StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, new Intent().putExtra("uid", uid)).setup().get();
		// The name is filled in once the store's details have loaded; settle comes after that.
		waitFor(() -> text(a, R.id.shop_tv_store_name).length() > 0);
		settle();
		return a;
	}

	/** Clicks a view and opens the screen it starts. */
	static <T extends Activity> T follow(Activity a, View v, Class<T> screen) {
		v.performClick();
		return Robolectric.buildActivity(screen, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aStoresPageShowsItsDetailsAndLeadsOn() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		StoreDetailActivity a = detail("1");
		assertEquals("湖州丝绸织造有限公司", text(a, R.id.shop_tv_store_name));
		// VISIBLE is 0 and INVISIBLE or GONE are positive, so the sum equals VISIBLE only if both
		// views are visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shop_tell2).getVisibility() + a.findViewById(R.id.img_shop_v).getVisibility());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.shop_item_hrbar_grid)).getChildCount());
		int offers = ((ViewGroup) a.findViewById(R.id.shop_container_offer)).getChildCount();
		assertTrue(offers > 0);
		// The label carries the count of offer views, e.g. 4 offers give " 更多信息    (4)".
		assertEquals(" 更多信息    (" + offers + ")", text(a, R.id.btn_shopinfo_more));
		a.findViewById(R.id.btn_shopinfo_more).performClick();
		assertEquals(".find.MyFindListActivity 1", next(a, "uid"));
		a.findViewById(R.id.shop_imgphone).performClick();
		assertEquals("tel:0572-2100001", shadowOf(a).getNextStartedActivity().getDataString());

		// Logged out, following opens a login screen for a result, tagged with from = guanzhu.
		a.findViewById(R.id.btn_shop_guanzhu).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("guanzhu", login.intent.getStringExtra("from"));
		// Delivers result code 1 with user 2's state and id; the next tap then opens the group
		// screen for store 1.
		shadowOf(a).receiveResult(login.intent, 1, new Intent().putExtra("userState", "0").putExtra("userId", "2"));
		a.findViewById(R.id.btn_shop_guanzhu).performClick();
		assertEquals(".shop.StoreGuanZhuActivity 1", next(a, "shopUid"));
		// Store 4 has no second phone row.
		assertEquals(View.GONE, detail("4").findViewById(R.id.ll_shop_tell2).getVisibility());
	}

	@Test
	public void moreInfoWaitsForTheDetails() throws Exception {
		// For uid 99 no details are shown, and the test expects the button to start no screen.
		StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, new Intent().putExtra("uid", "99")).setup().get();
		settle();
		a.findViewById(R.id.btn_shopinfo_more).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aStoresGoodsRefreshSearchAndOpenAnItem() throws Exception {
		StoreDetailActivity d = detail("1");
		GoodsListActivity a = follow(d, d.findViewById(R.id.jshop_product_hrbar_title), GoodsListActivity.class);
		final ListView lv = list(a, R.id.goodslist_pulldown);
		waitFor(() -> rows(lv) == 3);
		assertEquals("发布中 未审核", text(row(lv, 0), R.id.goodslist_isshenhe) + " " + text(row(lv, 2), R.id.goodslist_isshenhe));
		// After the footer step and a pull refresh the list shows 3 rows again.
		more(lv);
		pull(lv);
		waitFor(() -> rows(lv) == 3);
		a.findViewById(R.id.goodslist_btn_search).performClick();
		// Searching 方巾 through the dialog leaves one row, which opens goods 2.
		dialog(DialogInterface.BUTTON_POSITIVE, "方巾");
		waitFor(() -> rows(lv) == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals(".shop.WareDetailActivity 2", next(a, "gid"));
	}

	@Test
	public void aGoodsItemShowsItsStoreTextAndPictures() throws Exception {
		StoreDetailActivity d = detail("1");
		// The first cell of the goods grid opens that item's page.
		final WareDetailActivity a = follow(d, ((ViewGroup) d.findViewById(R.id.shop_item_hrbar_grid)).getChildAt(0), WareDetailActivity.class);
		waitFor(() -> text(a, R.id.ware_tv_info_title).length() > 0);
		assertEquals("19姆米素绉缎 湖州丝绸织造有限公司 0572-2100001", text(a, R.id.ware_tv_info_title) + " "
				+ text(a, R.id.ware_tv_store_name) + " " + text(a, R.id.ware_tv_tel));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ware_product_images_container)).getChildCount());
	}

	/** Ticks or unticks the first group for store 4 and confirms; returns the ticks shown before, then the store's followers. */
	static String toggleFirst(String toast) throws Exception {
		final StoreGuanZhuActivity a = Robolectric.buildActivity(StoreGuanZhuActivity.class, new Intent().putExtra("shopUid", "4")).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.store_guanzhu_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		String s = "";
		// Two characters, one per group, 1 for ticked; e.g. "10" when only the first is.
		for (int i = 0; i < 2; i++) {
			s += ((CheckBox) row(lv, i).findViewById(R.id.store_guanzhu_checkBox)).isChecked() ? "1" : "0";
		}
		// Toggles the first group's tick before confirming.
		lv.performItemClick(row(lv, 0), 0, 0);
		a.findViewById(R.id.store_btn_guanzhu).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		StoreDetailActivity d = detail("4");
		// The follow icon counts as grey when its left drawable has a colour filter.
		boolean grey = ((Button) d.findViewById(R.id.btn_shop_guanzhu)).getCompoundDrawables()[0].getColorFilter() != null;
		return s + " " + text(d, R.id.tv_shop_attention_number) + (grey ? " grey" : "");
	}

	@Test
	public void tickingAGroupFollowsTheStoreAndUntickingUnfollowsIt() throws Exception {
		login("1");
		// First run: nothing ticked, so ticking follows and store 4 has 1 follower. Second run
		// sees "10", unticks, and the count drops to 0 with a grey icon.
		assertEquals("00 1", toggleFirst("关注成功"));
		assertEquals("10 0 grey", toggleFirst("取消成功"));
	}

	@Test
	public void aGroupTickedAndUntickedAgainIsLeftAsItWas() throws Exception {
		login("1");
		final StoreGuanZhuActivity a = Robolectric.buildActivity(StoreGuanZhuActivity.class, new Intent().putExtra("shopUid", "7")).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.store_guanzhu_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Ticks the first group, then ticks and unticks the second; the store is expected to show
		// 0 followers afterwards.
		lv.performItemClick(row(lv, 0), 0, 0);
		View second = row(lv, 1);
		lv.performItemClick(second, 1, 1);
		lv.performItemClick(second, 1, 1);
		a.findViewById(R.id.store_btn_guanzhu).performClick();
		waitFor(() -> a.isFinishing());
		settle();
		assertEquals("0", text(detail("7"), R.id.tv_shop_attention_number));
	}

	@Test
	public void aRecycledGroupRowShowsItsOwnTick() throws Exception {
		// Two groups for store 7: the first lists an entry with CompanyId 7, the second is empty.
		StoreGuanZhuAdapter ad = new StoreGuanZhuAdapter(RuntimeEnvironment.getApplication(), "7");
		GuanZhuStoreInfo in = new GuanZhuStoreInfo();
		in.List.add(new ListGuanZhuInfoStore());
		in.List.get(0).CompanyId = "7";
		ad.setStoreGZInfo(new ArrayList<>(Arrays.asList(in, new GuanZhuStoreInfo())));
		View v = ad.getView(0, null, null);
		// Row 0's view is reused for row 1, whose group is empty, so its checkbox must not keep
		// row 0's state.
		assertFalse(((CheckBox) ad.getView(1, v, null).findViewById(R.id.store_guanzhu_checkBox)).isChecked());
	}

	@Test
	public void aLetterIsStoredForTheStoreAndAnEmptyOneRefused() throws Exception {
		login("2");
		StoreDetailActivity d = detail("1");
		final SixinSendActivity a = follow(d, d.findViewById(R.id.btn_shop_sixin), SixinSendActivity.class);
		((EditText) a.findViewById(R.id.service_sixin_send_et_name)).setText("13800000002");
		a.findViewById(R.id.service_sixin_send_btn_submit).performClick();
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.service_sixin_send_et_content)).setText("请报价。");
		a.findViewById(R.id.service_sixin_send_btn_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		JsonObject l = server.list("letters").get(server.list("letters").size() - 1).getAsJsonObject();
		// ReUserId prints without quotes, so the server stores it as the number 1, the store's
		// uid; the sender is the logged-in user 2, stored as buyerwang.
		assertEquals("1 buyerwang 请报价。", l.get("ReUserId") + " " + l.get("SendUserName").getAsString() + " " + l.get("Content").getAsString());
	}
}

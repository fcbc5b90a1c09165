package com.belrania.haomesh.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.find.MyFindListActivity;
import com.belrania.haomesh.goodslist.view.GoodsListActivity;
import com.belrania.haomesh.view.LoginActivity;
import com.belrania.haomesh.view.SixinSendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreDetailActivityTest extends AppTest {

	static StoreDetailActivity detail(String uid) throws Exception {
		final StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, new Intent().putExtra("uid", uid)).setup().get();
		waitFor(() -> a.storeDetailInfo != null);
		settle();
		return a;
	}

	static String text(StoreDetailActivity a, int id) {
		return com.belrania.haomesh.view.StoreListActivityTest.text(a.getWindow().getDecorView(), id);
	}

	/** Clicks a view and returns the screen it starts, with its extras. */
	static Intent open(StoreDetailActivity a, View v, Class<?> screen) {
		v.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void aStoresPageShowsItsDetailsAndLeadsToItsGoodsPostsLettersAndFollowing() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		StoreDetailActivity a = detail("1");
		assertEquals("湖州丝绸织造有限公司", text(a, R.id.shop_tv_store_name));
		assertEquals("0572-2100002", text(a, R.id.tv_shop_tell2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shop_tell2).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_shop_v).getVisibility());
		ViewGroup goods = (ViewGroup) a.findViewById(R.id.shop_item_hrbar_grid);
		assertEquals(3, goods.getChildCount());
		int offers = ((ViewGroup) a.findViewById(R.id.shop_container_offer)).getChildCount();
		assertTrue(offers > 0);
		assertEquals(" 更多信息    (" + offers + ")", ((Button) a.findViewById(R.id.btn_shopinfo_more)).getText().toString());

		assertEquals("1", open(a, a.findViewById(R.id.btn_shop_sixin), SixinSendActivity.class).getStringExtra("uid"));
		assertEquals("1", open(a, a.findViewById(R.id.btn_shopinfo_more), MyFindListActivity.class).getStringExtra("uid"));
		assertEquals("1", open(a, a.findViewById(R.id.jshop_product_hrbar_title), GoodsListActivity.class).getStringExtra("uid"));
		assertEquals("1", open(a, goods.getChildAt(0), WareDetailActivity.class).getStringExtra("gid"));
		a.findViewById(R.id.shop_imgphone).performClick();
		assertEquals("tel:0572-2100001", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.btn_shop_guanzhu).performClick();
		ShadowActivity.IntentForResult forLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
		assertEquals("guanzhu", forLogin.intent.getStringExtra("from"));
		shadowOf(a).receiveResult(forLogin.intent, 1, new Intent().putExtra("userState", "0").putExtra("userId", "2"));
		assertEquals("2", HaomeshApplication.getmUserInfo().UserId);
		assertEquals("1", open(a, a.findViewById(R.id.btn_shop_guanzhu), StoreGuanZhuActivity.class).getStringExtra("shopUid"));
		assertEquals(View.GONE, detail("4").findViewById(R.id.ll_shop_tell2).getVisibility());
	}
}

package com.belrania.haomesh.home;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.goodsCategory.view.NewGoodsCategoryActivity;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.belrania.haomesh.view.StoreListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.belrania.haomesh.view.StoreListActivityTest.dialog;
import static com.belrania.haomesh.view.StoreListActivityTest.next;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdDispFragmentTest extends AppTest {

	static FragmentActivity host() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdDispFragment()).commitNow();
		return a;
	}

	@Test
	public void theCarouselRollsAndWrapsItsAdsAndRowsAndButtonsLeadOn() throws Exception {
		final FragmentActivity a = host();
		final ViewGroup box = (ViewGroup) a.findViewById(R.id.ad_topbar_viewpager);
		waitFor(() -> box.getChildCount() == 1);
		ViewPager pager = (ViewPager) box.getChildAt(0);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ad_topbar_dot)).getChildCount());
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		}
		assertEquals(4, pager.getCurrentItem());
		assertEquals("湖州丝绸 春季新品", text(a, R.id.ad_topbar_title));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals("2 桐乡蚕丝被 工厂直供", pager.getCurrentItem() + " " + text(a, R.id.ad_topbar_title));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		final StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, next(a, StoreDetailActivity.class)).setup().get();
		waitFor(() -> "桐乡蚕丝被厂".equals(text(store, R.id.shop_tv_store_name)));

		ViewGroup second = (ViewGroup) row((ListView) a.findViewById(R.id.recommend_hrbar_listview), 1);
		second.findViewById(R.id.item_jhrbar_title).performClick();
		assertEquals("2", next(a, StoreListActivity.class).getStringExtra("cid"));
		((ViewGroup) second.findViewById(R.id.item_jhrbar_grid)).getChildAt(1).performClick();
		assertEquals("122", next(a, StoreDetailActivity.class).getStringExtra("adShopID"));
		a.findViewById(R.id.recommend_btn_category).performClick();
		next(a, NewGoodsCategoryActivity.class);
		a.findViewById(R.id.recommend_btn_search).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE, "宋锦");
		assertEquals("宋锦", next(a, StoreListActivity.class).getStringExtra("homSearch"));
	}

	@Test
	public void offlineAsksForTheNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		host();
		assertEquals("网络未连接，是否进行网络设置?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
	}
}

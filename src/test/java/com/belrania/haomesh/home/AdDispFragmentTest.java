/*
 * Tests the home ad fragment, hosted in a bare activity. tab() adds the fragment synchronously,
 * and the tests then wait for the server's ads to arrive. The cases cover the rolling top
 * carousel, a tap on an ad that leads to a store detail, recommendation rows and buttons that lead
 * to lists, the offline prompt, and rebuilding the view after a detach and attach. The last case
 * strips the top ads from the shared server data and restores them in a finally block, so other
 * tests still see the seed ads.
 */
package com.belrania.haomesh.home;

import android.content.*;
import android.net.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.shop.StoreDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import static com.belrania.haomesh.view.FindFragmentTest.*;
import static com.belrania.haomesh.view.StoreListActivityTest.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdDispFragmentTest extends AppTest {

	/**
	 * commitNow rather than commit makes the fragment's views exist before this returns, so
	 * callers can look them up at once.
	 */
	static FragmentActivity tab() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdDispFragment()).commitNow();
		return a;
	}

	@Test
	public void theCarouselRollsAndWrapsItsAdsAndRowsAndButtonsLeadOn() throws Exception {
		final FragmentActivity a = tab();
		final ViewGroup box = (ViewGroup) a.findViewById(R.id.ad_topbar_viewpager);
		// The pager is put into this container only after ads have loaded, so the test waits for
		// its single child.
		waitFor(() -> box.getChildCount() == 1);
		ViewPager pager = (ViewPager) box.getChildAt(0);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ad_topbar_dot)).getChildCount());
		// Three ads give five pages. The pager starts at page 1, and each 4-second idle moves it
		// one page, through 1, 2 and 3 to 4. After the fourth idle it stands at 2, which the next
		// assertion checks.
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 3 ? 4 : i + 1, pager.getCurrentItem());
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		}
		assertEquals("2 桐乡蚕丝被 工厂直供", pager.getCurrentItem() + " " + text(a, R.id.ad_topbar_title));
		// A down followed by an up at the same point is a tap on the current page, which starts
		// the store detail of that ad.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The started intent is fed to a real store detail screen, which proves it carries a store
		// the server knows.
		final StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> "桐乡蚕丝被厂".equals(text(store, R.id.shop_tv_store_name)));

		// Second recommendation row. Its title opens the store list for the row's category, and
		// each grid cell opens that shop's detail.
		ViewGroup second = (ViewGroup) row((ListView) a.findViewById(R.id.recommend_hrbar_listview), 1);
		second.findViewById(R.id.item_jhrbar_title).performClick();
		assertEquals(".view.StoreListActivity 2", next(a, "cid"));
		((ViewGroup) second.findViewById(R.id.item_jhrbar_grid)).getChildAt(1).performClick();
		assertEquals(".shop.StoreDetailActivity 122", next(a, "adShopID"));
		a.findViewById(R.id.recommend_btn_category).performClick();
		// The category button passes no cid, hence the expected null.
		assertEquals(".goodsCategory.view.NewGoodsCategoryActivity null", next(a, "cid"));
		a.findViewById(R.id.recommend_btn_search).performClick();
		// Types a search term into the dialog the button opened and confirms it.
		dialog(DialogInterface.BUTTON_POSITIVE, "宋锦");
		assertEquals(".view.StoreListActivity 宋锦", next(a, "homSearch"));
	}

	@Test
	public void offlineAsksForTheNetworkSettings() {
		// With no active network, the fragment must both prompt for the network settings and toast
		// that the network is down.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tab();
		assertEquals("网络未连接，是否进行网络设置?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRebuiltViewShowsTheAdsAgain() throws Exception {
		final FragmentActivity a = tab();
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.ad_topbar_viewpager)).getChildCount() == 1);
		Fragment f = a.getSupportFragmentManager().getFragments().get(0);
		// Detaching destroys the fragment's view and attaching builds a new one; the new view's
		// pager and three dots are then checked straight away, without waiting.
		a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_topbar_viewpager)).getChildCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ad_topbar_dot)).getChildCount());
	}

	@Test
	public void noTopAdsStillShowsTheRows() throws Exception {
		// Keeps only ads whose ClassId is not 0. The carousel is then left with nothing to show,
		// while the rows still have data.
		JsonArray ads = server.data.getAsJsonArray("ads"), rows = new JsonArray();
		for (JsonElement ad : ads) {
			if (ad.getAsJsonObject().get("ClassId").getAsInt() != 0) rows.add(ad);
		}
		server.data.add("ads", rows);
		// Restoring in finally means a failed assertion cannot leave the shared server without its
		// top ads.
		try {
			final FragmentActivity a = tab();
			final ListView list = (ListView) a.findViewById(R.id.recommend_hrbar_listview);
			waitFor(() -> list.getAdapter() != null);
			assertTrue(list.getAdapter().getCount() > 0);
			// With no top ads, no pager is added at all.
			assertEquals(0, ((ViewGroup) a.findViewById(R.id.ad_topbar_viewpager)).getChildCount());
		} finally {
			server.data.add("ads", ads);
		}
	}
}

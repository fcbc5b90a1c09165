package com.belrania.haomesh.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static com.belrania.haomesh.view.StoreListActivityTest.started;
import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdDispFragmentTest extends AppTest {

	static FragmentActivity host() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdDispFragment()).commitNow();
		return a;
	}

	@Test
	public void carouselAndCategoryRowsOpenStoresAndTheButtonsOpenSearchAndCategories() throws Exception {
		final FragmentActivity a = host();
		final ViewGroup pagerBox = (ViewGroup) a.findViewById(R.id.ad_topbar_viewpager);
		waitFor(() -> pagerBox.getChildCount() == 1);
		ViewPager pager = (ViewPager) pagerBox.getChildAt(0);
		TextView title = (TextView) a.findViewById(R.id.ad_topbar_title);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ad_topbar_dot)).getChildCount());
		assertEquals("湖州丝绸 春季新品", title.getText().toString());
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		}
		assertEquals(4, pager.getCurrentItem());
		assertEquals("湖州丝绸 春季新品", title.getText().toString());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("桐乡蚕丝被 工厂直供", title.getText().toString());
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals("102", ad.getStringExtra("adShopID"));
		final StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, ad).setup().get();
		waitFor(() -> "桐乡蚕丝被厂".equals(text(store.getWindow().getDecorView(), R.id.shop_tv_store_name)));

		ListView rows = (ListView) a.findViewById(R.id.recommend_hrbar_listview);
		assertEquals(3, rows.getAdapter().getCount());
		ViewGroup second = (ViewGroup) row(rows, 1);
		assertEquals("丝绸服饰", text(second, R.id.item_jhrbar_title));
		second.findViewById(R.id.item_jhrbar_title).performClick();
		Intent category = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("2", category.getStringExtra("cid"));
		ViewGroup cells = (ViewGroup) second.findViewById(R.id.item_jhrbar_grid);
		assertEquals("嘉兴家居服", text(cells.getChildAt(1), R.id.item_hrbar_grid_store));
		cells.getChildAt(1).performClick();
		assertEquals("122", shadowOf(a).getNextStartedActivity().getStringExtra("adShopID"));

		a.findViewById(R.id.recommend_btn_category).performClick();
		assertEquals(NewGoodsCategoryActivity.class.getName(), started(a));
		a.findViewById(R.id.recommend_btn_search).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("宋锦");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("宋锦", shadowOf(a).getNextStartedActivity().getStringExtra("homSearch"));
	}

	@Test
	public void offlineAsksForTheNetworkSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		host();
		assertEquals("网络未连接，是否进行网络设置?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
	}
}

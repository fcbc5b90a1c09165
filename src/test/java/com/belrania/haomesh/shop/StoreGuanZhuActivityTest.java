package com.belrania.haomesh.shop;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.belrania.haomesh.shop.StoreDetailActivityTest.detail;
import static com.belrania.haomesh.shop.StoreDetailActivityTest.text;
import static com.belrania.haomesh.view.StoreListActivityTest.login;
import static com.belrania.haomesh.view.StoreListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class StoreGuanZhuActivityTest extends AppTest {

	static ListView groups(StoreGuanZhuActivity a) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.store_guanzhu_list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		return lv;
	}

	/** Which of the user's groups hold the store, e.g. "10". */
	static String ticks(ListView lv) {
		return (((CheckBox) row(lv, 0).findViewById(R.id.store_guanzhu_checkBox)).isChecked() ? "1" : "0")
				+ (((CheckBox) row(lv, 1).findViewById(R.id.store_guanzhu_checkBox)).isChecked() ? "1" : "0");
	}

	/** Toggles the first group on the follow screen and confirms. */
	static String toggleFirst(String expected) throws Exception {
		final StoreGuanZhuActivity a = Robolectric.buildActivity(StoreGuanZhuActivity.class, new Intent().putExtra("shopUid", "4")).setup().get();
		ListView lv = groups(a);
		String before = ticks(lv);
		lv.performItemClick(row(lv, 0), 0, 0);
		a.findViewById(R.id.store_btn_guanzhu).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		return before;
	}

	@Test
	public void tickingAGroupFollowsTheStoreAndUntickingUnfollowsIt() throws Exception {
		login("1");
		assertEquals("00", toggleFirst("关注成功"));
		StoreDetailActivity d = detail("4");
		assertEquals("1", text(d, R.id.tv_shop_attention_number));
		assertNull(((Button) d.findViewById(R.id.btn_shop_guanzhu)).getCompoundDrawables()[0].getColorFilter());
		assertEquals("10", toggleFirst("取消成功"));
		d = detail("4");
		assertEquals("0", text(d, R.id.tv_shop_attention_number));
		assertNotNull(((Button) d.findViewById(R.id.btn_shop_guanzhu)).getCompoundDrawables()[0].getColorFilter());
	}
}

package com.belrania.haomesh.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belrania.haomesh.view.StoreListActivityTest.text;
import static org.junit.Assert.assertEquals;

public class WareDetailActivityTest extends AppTest {

	@Test
	public void aGoodsItemShowsItsStoreTextAndPictures() throws Exception {
		WareDetailActivity a = Robolectric.buildActivity(WareDetailActivity.class, new Intent().putExtra("gid", "1")).setup().get();
		final View page = a.getWindow().getDecorView();
		waitFor(() -> text(page, R.id.ware_tv_info_title).length() > 0);
		assertEquals("19姆米素绉缎", text(page, R.id.ware_tv_info_title));
		assertEquals("19姆米重磅素绉缎，门幅114厘米。", text(page, R.id.ware_tv_biz_info));
		assertEquals("湖州丝绸织造有限公司", text(page, R.id.ware_tv_store_name));
		assertEquals("0572-2100001", text(page, R.id.ware_tv_tel));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ware_img_shop_v).getVisibility());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.ware_product_images_container)).getChildCount());
	}
}

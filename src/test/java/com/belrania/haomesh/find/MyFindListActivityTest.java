package com.belrania.haomesh.find;

import android.content.Intent;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belrania.haomesh.view.FindFragmentTest.list;
import static com.belrania.haomesh.view.FindFragmentTest.pull;
import static com.belrania.haomesh.view.FindFragmentTest.row;
import static com.belrania.haomesh.view.FindFragmentTest.rows;
import static com.belrania.haomesh.view.FindFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFindListActivityTest extends AppTest {

	@Test
	public void aStoreListsOnlyItsOwnPosts() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		MyFindListActivity a = Robolectric.buildActivity(MyFindListActivity.class,
				new Intent().putExtra("uid", "3")).setup().get();
		final ListView lv = list(a, R.id.myfind_pulldown);
		waitFor(() -> rows(lv) == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals("已停用丝厂", text(row(lv, i), R.id.findnew_list_name));
		}
		assertEquals("熟练挡车工若干名，包吃住。", text(row(lv, 0), R.id.findnew_list_content));
		pull(lv);
		settle();
		assertEquals(4, rows(lv));

		lv.performItemClick(row(lv, 1), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(FindDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("id"));
		a.findViewById(R.id.myfind_btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}

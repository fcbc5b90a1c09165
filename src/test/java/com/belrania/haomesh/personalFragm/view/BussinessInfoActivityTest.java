/*
 * Tests the company-details screen of the personal area against the server. A company user sees
 * the stored details and filter tags and saves edits. A freshly opened screen then shows those
 * edits, while a field left untouched, such as the landline, keeps its stored value. A user
 * without a company gets a load-failure toast and is refused on save. With no user at all, the
 * screen closes during create.
 */
package com.belrania.haomesh.personalFragm.view;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BussinessInfoActivityTest extends PersonalTest {

	/**
	 * Each call builds a new screen, so it loads its data from the server afresh.
	 */
	private BussinessInfoActivity open() {
		return Robolectric.buildActivity(BussinessInfoActivity.class).setup().get();
	}

	@Test
	public void detailsAndFilterTagsLoadAndASaveShowsOnTheNextLoad() throws Exception {
		logIn("1", "1");
		final BussinessInfoActivity a = open();
		waitFor(() -> text(a, R.id.edtcomname).length() > 0);
		// Lets the remaining loading finish so the filter tags are in place before they are
		// counted.
		settle();
		assertEquals("湖州丝绸织造有限公司", text(a, R.id.edtcomname));
		assertEquals("huzhousilk", text(a, R.id.bussiness_username));
		assertEquals("0572-2100002", text(a, R.id.edtcomphone2));
		ViewGroup filters = (ViewGroup) a.findViewById(R.id.bussiness_filterlayout);
		assertEquals(1, filters.getChildCount());
		ViewGroup tags = (ViewGroup) filters.getChildAt(0).findViewById(R.id.bussiness_filterlayout_item1);
		// The tag text sits at the second child of the group's tag row.
		assertEquals("丝绸围巾", ((TextView) tags.getChildAt(1)).getText().toString());

		type(a, R.id.edtcomname, "湖州丝绸集团");
		type(a, R.id.edtcomphone2, "0572-2100005");
		type(a, R.id.edtcommoreinfo, "百年丝绸老厂");
		type(a, R.id.edtcomhonour, "省级名牌");
		click(a, R.id.btnbussinfo_save);
		// A successful save closes the screen.
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

		final BussinessInfoActivity again = open();
		waitFor(() -> text(again, R.id.edtcomname).length() > 0);
		assertEquals("湖州丝绸集团", text(again, R.id.edtcomname));
		assertEquals("0572-2100005", text(again, R.id.edtcomphone2));
		// This field was not typed above, so it must come back from the server unchanged.
		assertEquals("0572-2100001", text(again, R.id.edtcomtell));
		assertEquals("百年丝绸老厂", text(again, R.id.edtcommoreinfo));
		assertEquals("省级名牌", text(again, R.id.edtcomhonour));
	}

	@Test
	public void aUserWithoutACompanyIsRefused() throws Exception {
		// For user 2 the load ends in the network-failure toast. A later save is refused with the
		// message to open company rights, and the screen stays open.
		logIn("2", "0");
		BussinessInfoActivity a = open();
		waitFor(() -> "网络不给力!".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.edtcomname, "王氏布行");
		click(a, R.id.btnbussinfo_save);
		waitFor(() -> "请先开通企业权限".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutAUserTheScreenCloses() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		// Only create() is run: with no user set, the screen must already be finishing at that
		// point.
		assertTrue(Robolectric.buildActivity(BussinessInfoActivity.class).create().get().isFinishing());
		assertEquals("没有登录！", ShadowToast.getTextOfLatestToast());
	}
}

package com.belrania.haomesh.personalFragm.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.belrania.haomesh.view.FindFragmentTest.host;
import static com.belrania.haomesh.view.FindFragmentTest.list;
import static com.belrania.haomesh.view.FindFragmentTest.login;
import static com.belrania.haomesh.view.FindFragmentTest.row;
import static com.belrania.haomesh.view.FindFragmentTest.rows;
import static com.belrania.haomesh.view.FindFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFindListActivityTest extends AppTest {

	private static void choose(ListView lv, int position, int button) {
		lv.performItemClick(row(lv, position), position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void ownPostsShowTheirReviewStateAndADeletedPostLeavesTheFeed() throws Exception {
		login("1", "1");
		PersonalFindListActivity a = Robolectric.buildActivity(PersonalFindListActivity.class).setup().get();
		final ListView lv = list(a, R.id.personal_findlist_pulldown);
		waitFor(() -> rows(lv) == 8);
		assertEquals("未审核", text(row(lv, 0), R.id.findisShenhe));
		assertEquals("发布中", text(row(lv, 1), R.id.findisShenhe));

		a.findViewById(R.id.personal_findlist_btn_add).performClick();
		assertEquals(PersonalFindAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		choose(lv, 1, AlertDialog.BUTTON_NEGATIVE);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalFindEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("11", edit.getStringExtra("fid"));
		assertEquals("供应桑蚕丝被", edit.getStringExtra("ftitle"));

		choose(lv, 1, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(lv) == 7);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("新开发提花缎面料，样品免费寄送。", text(row(lv, 0), R.id.find_item_content));
		assertEquals("真丝抱枕套，多色可选，量大从优。", text(row(lv, 1), R.id.find_item_content));

		final ListView feed = list(host().get(), R.id.find_pulldown);
		waitFor(() -> rows(feed) == 10);
		assertEquals("真丝抱枕套，多色可选，量大从优。", text(row(feed, 0), R.id.findnew_list_content));
	}
}

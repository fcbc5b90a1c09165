/*
 * Tests the find feed fragment inside a bare FragmentActivity, and provides list, row, text,
 * navigation and gesture helpers that other screen tests import. The feed shows ten posts per
 * page, pages through a footer row, refreshes on a pull and reopens on the first page after a
 * stop. It also gates commenting and following on a login, and counts and shows new comments once
 * the host resumes.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.UserInfo;
import com.belrania.haomesh.find.FindCommentActivity;
import com.belrania.widget.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class FindFragmentTest extends AppTest {

	/** The find tab, hosted as HomepageActivity hosts it. */
	public static ActivityController<FragmentActivity> host() throws Exception {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow attaches the fragment before settle, so its views exist when the test looks
		// them up.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
		settle();
		return c;
	}

	public static ListView list(Activity a, int pulldown) {
		return ((PullDownView) a.findViewById(pulldown)).getListView();
	}

	public static int rows(ListView lv) {
		// Subtracts the footer, so a full first page reads 10 while the adapter counts 11.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	public static View row(ListView lv, int i) {
		// Each call builds a new view for position i instead of using an attached child.
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(Object o, int id) {
		// An activity is searched from its window's decor view; anything else is treated as a
		// view.
		View v = o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String next(Activity a, String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Takes the next started intent off the queue; e.g. ".shop.StoreDetailActivity 3", with
		// "null" when the extra is absent.
		return i.getComponent().getShortClassName() + " " + i.getStringExtra(extra);
	}

	/** Drags the list down from its top and lets go. */
	public static void pull(ListView lv) {
		// Down at y 0, moves to 100 through 400, then up at 400: five touch events and a release.
		for (int y = 0; y <= 400; y += 100) {
			lv.onTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/**
	 * Sets only the user id; state and type stay unset.
	 */
	public static void login(String uid) {
		UserInfo u = new UserInfo();
		u.setUserId(uid);
		HaomeshApplication.setmUserInfo(u);
	}

	@Test
	public void feedPagesNewestFirstRefreshesAndOpensAPost() throws Exception {
		FragmentActivity a = host().get();
		final ListView lv = list(a, R.id.find_pulldown);
		waitFor(() -> rows(lv) == 10);
		View first = row(lv, 0);
		assertEquals("湖州丝绸织造有限公司", text(first, R.id.findnew_list_name));
		assertEquals("2024-11-30 17:00", text(first, R.id.findnew_list_time));
		assertEquals("手工桑蚕丝被，可贴牌加工。", text(first, R.id.findnew_list_content));
		assertEquals("0", text(row(lv, 3), R.id.findnew_list_pl));
		assertEquals("0", text(row(lv, 3), R.id.findnew_list_gx));
		// Row 1 shows one picture; row 10, from the second page, shows two.
		assertEquals(1, ((ViewGroup) row(lv, 1).findViewById(R.id.findnew_list_horzlinear)).getChildCount());

		ViewGroup footer = (ViewGroup) row(lv, 10);
		footer.getChildAt(0).performClick();
		// The second page adds one post, giving 11.
		waitFor(() -> rows(lv) == 11);
		assertEquals(2, ((ViewGroup) row(lv, 10).findViewById(R.id.findnew_list_horzlinear)).getChildCount());
		// A further tap finds no more posts and the count stays 11.
		footer.getChildAt(0).performClick();
		settle();
		assertEquals(11, rows(lv));
		// A pull reloads only the first page.
		pull(lv);
		waitFor(() -> rows(lv) == 10);

		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals(".find.FindDetailActivity 9", next(a, "id"));
	}

	@Test
	public void comingBackAfterPagingShowsTheFirstPageAndPagesOnFromIt() throws Exception {
		ActivityController<FragmentActivity> c = host();
		final ListView lv = list(c.get(), R.id.find_pulldown);
		waitFor(() -> rows(lv) == 10);
		((ViewGroup) row(lv, 10)).getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 11);
		// Leaving and returning reloads the first page, and the footer then fetches page two
		// again, not page three.
		c.pause().stop().start().resume();
		settle();
		assertEquals(10, rows(lv));
		((ViewGroup) row(lv, 10)).getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 11);
	}

	@Test
	public void rowActionsOpenTheStoreAndNeedALoginToCommentOrFollow() throws Exception {
		HaomeshApplication.setmUserInfo(null);
		FragmentActivity a = host().get();
		final ListView lv = list(a, R.id.find_pulldown);
		waitFor(() -> rows(lv) == 10);
		View r = row(lv, 3);
		r.findViewById(R.id.findnew_list_imgpl).performClick();
		// Logged out, comment and follow only toast.
		assertEquals("登陆后才能评论", getTextOfLatestToast());
		r.findViewById(R.id.findnew_list_imggx).performClick();
		assertEquals("登陆后才能添加关注", getTextOfLatestToast());
		r.findViewById(R.id.findnew_list_header).performClick();
		// Opening the store needs no login.
		assertEquals(".shop.StoreDetailActivity 3", next(a, "uid"));
		r.findViewById(R.id.findnew_list_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		// Logged in as 2: row 1's picture strip opens store 1, following opens its group screen,
		// and commenting passes uid 1 and offer 10.
		login("2");
		r = row(lv, 1);
		r.findViewById(R.id.findnew_list_horzlinear).performClick();
		assertEquals(".shop.StoreDetailActivity 1", next(a, "uid"));
		r.findViewById(R.id.findnew_list_imggx).performClick();
		assertEquals(".shop.StoreGuanZhuActivity 1", next(a, "shopUid"));
		r.findViewById(R.id.findnew_list_imgpl).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(FindCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1 10", comment.getStringExtra("uid") + " " + comment.getStringExtra("offerid"));
	}

	@Test
	public void aCommentIsListedStoredAndCounted() throws Exception {
		login("2");
		ActivityController<FragmentActivity> c = host();
		final ListView lv = list(c.get(), R.id.find_pulldown);
		waitFor(() -> rows(lv) == 10);
		// Post 0 starts with 2 comments on the server.
		assertEquals("2", text(row(lv, 0), R.id.findnew_list_pl));
		row(lv, 0).findViewById(R.id.findnew_list_imgpl).performClick();
		final FindCommentActivity comments = Robolectric.buildActivity(FindCommentActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();
		final ListView cl = list(comments, R.id.find_comment_list);
		waitFor(() -> rows(cl) == 2);
		assertEquals("buyerwang 请问有现货吗？", text(row(cl, 0), R.id.find_comment_title1) + " " + text(row(cl, 0), R.id.find_comment_content1));

		comments.findViewById(R.id.find_comment_btnsend).performClick();
		// An empty comment only toasts.
		assertEquals("请填写内容", getTextOfLatestToast());
		((TextView) comments.findViewById(R.id.find_comment_edt)).setText("能寄样品吗？");
		comments.findViewById(R.id.find_comment_btnsend).performClick();
		waitFor(() -> comments.isFinishing());
		assertEquals("发送成功！", getTextOfLatestToast());

		// Resuming the host refetches the feed, so the count rises to 3.
		c.pause().resume();
		waitFor(() -> "3".equals(text(row(lv, 0), R.id.findnew_list_pl)));
		// The comment panel's last loaded URL is fetched directly and must be UTF-8 HTML listing
		// the old and the new comment.
		URLConnection panel = new URL(shadowOf((WebView) row(lv, 0).findViewById(R.id.findnew_list_web)).getLastLoadedUrl()).openConnection();
		assertEquals("text/html; charset=utf-8", panel.getContentType());
		String html = new String(panel.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<p>buyerwang: 请问有现货吗？</p>") && html.contains("<p>buyerwang: 能寄样品吗？</p>"));
	}
}

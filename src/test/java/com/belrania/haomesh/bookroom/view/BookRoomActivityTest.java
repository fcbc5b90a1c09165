/*
 * Drives BookRoomActivity against the stub server. It checks the first page and the second page
 * that follows at once, that a footer tap after that adds nothing, and that a pull reloads the
 * first page. It then checks that tapping a row opens BookRoomDetaActivity with that article's ID,
 * and that the detail screen shows the title, the content, a date in 2024 and two images.
 */
package com.belrania.haomesh.bookroom.view;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.bookroom.entity.BookRoomInfo;
import com.belrania.widget.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belrania.haomesh.PullDownUser.more;
import static com.belrania.haomesh.PullDownUser.pull;
import static com.belrania.haomesh.PullDownUser.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookRoomActivityTest extends AppTest {

	@Test
	public void articlesPageRefreshAndOpenWithTheirPictures() throws Exception {
		BookRoomActivity a = Robolectric.buildActivity(BookRoomActivity.class).setup().get();
		PullDownView p = (PullDownView) a.findViewById(R.id.bookroom_pulldown);
		final ListView lv = p.getListView();
		// all ten rows fit on the screen, so the footer shows and the next page comes at once
		waitFor(() -> rows(lv) == 12);
		// Another footer tap once all 12 rows are in leaves the count unchanged.
		more(p);
		settle();
		assertEquals(12, rows(lv));
		pull(p);
		// The refresh replaces both pages with the first page of 10.
		waitFor(() -> rows(lv) == 10);

		BookRoomInfo first = (BookRoomInfo) lv.getItemAtPosition(0);
		// Position 0 is data row 0, because the pull header is not a list header.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BookRoomDetaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.ID, next.getStringExtra("brid"));

		final BookRoomDetaActivity d = Robolectric.buildActivity(BookRoomDetaActivity.class, next).setup().get();
		waitFor(() -> ((TextView) d.findViewById(R.id.bookroom_date_title)).getText().length() > 0);
		assertEquals(first.Title, ((TextView) d.findViewById(R.id.bookroom_date_title)).getText().toString());
		assertEquals(first.Content, ((TextView) d.findViewById(R.id.bookroom_date_content)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.bookroom_date_time)).getText().toString().startsWith("2024-"));
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.bookroom_deta_layoutimg)).getChildCount());
	}
}

/*
 * Hosts LogisticsFragment in a bare FragmentActivity and checks its spinner of couriers and
 * provinces, its paged list of logistics lines and its keyword search. openTab waits until both
 * the spinner's adapter and the first rows are in before any test runs. The helpers choose and
 * search each change one input, then poll until the LogisticsName values of the list equal the
 * expected lines in order.
 */
package com.belrania.haomesh.view;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.logistics.entity.LogisticsAreaInfo;
import com.belrania.haomesh.logistics.entity.LogisticsInfo;
import com.belrania.widget.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belrania.haomesh.PullDownUser.more;
import static com.belrania.haomesh.PullDownUser.pull;
import static com.belrania.haomesh.PullDownUser.rows;
import static org.junit.Assert.assertEquals;

public class LogisticsFragmentTest extends AppTest {

	/**
	 * Set by openTab and shared by the helpers and tests.
	 */
	private FragmentActivity host;
	private Spinner spinner;
	private PullDownView p;
	private ListView lv;

	@Before
	public void openTab() throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit() runs later, not at once, so settle follows before the fragment's views are
		// looked up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LogisticsFragment()).commit();
		settle();
		spinner = (Spinner) host.findViewById(R.id.logispinstics_spinner);
		p = (PullDownView) host.findViewById(R.id.lislogistics_pulldown);
		lv = p.getListView();
		// The spinner and the list fill separately, so the wait needs both.
		waitFor(() -> spinner.getAdapter() != null && rows(lv) > 0);
	}

	/**
	 * Reads names from the adapter's items by position rather than from row views, so rows that
	 * are off screen count too.
	 */
	private List<String> names() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(lv); i++) {
			out.add(((LogisticsInfo) lv.getItemAtPosition(i)).LogisticsName);
		}
		return out;
	}

	private void choose(int position, String... lines) throws Exception {
		spinner.setSelection(position);
		// The whole list is compared, so both order and count must match; names() reads the list
		// anew on each poll.
		waitFor(() -> names().equals(Arrays.asList(lines)));
	}

	private void search(String text, String... lines) throws Exception {
		((EditText) host.findViewById(R.id.logispinstics_search_edit)).setText(text);
		host.findViewById(R.id.logispinstics_btn_search).performClick();
		waitFor(() -> names().equals(Arrays.asList(lines)));
	}

	@Test
	public void spinnerOffersCouriersThenProvincesAndTheLinesPageAndRefresh() throws Exception {
		// One "all" entry, three couriers and four provinces: eight in that order.
		assertEquals(8, spinner.getCount());
		String[] entries = { "全部", "顺丰速运", "中通快递", "圆通速递", "浙江", "江苏", "广东", "四川" };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], ((LogisticsAreaInfo) spinner.getItemAtPosition(i)).getAreaName());
			// The drop-down rows are built by getDropDownView, separately from the selected view,
			// so they are checked too.
			TextView row = (TextView) spinner.getAdapter().getDropDownView(i, null, spinner);
			assertEquals(entries[i], row.getText().toString());
		}
		// A first page of ten lines; one "more" adds the last two for twelve, a second "more" adds
		// nothing, and pulling to refresh returns to the first ten.
		assertEquals(10, rows(lv));
		more(p);
		waitFor(() -> rows(lv) == 12);
		more(p);
		settle();
		assertEquals(12, rows(lv));
		pull(p);
		waitFor(() -> rows(lv) == 10);
	}

	@Test
	public void aCourierFiltersByCourierAndAProvinceByProvince() throws Exception {
		choose(1, "湖州丝路物流", "苏州吴江物流", "成都蜀锦物流", "绍兴柯桥联运");
		// Position 5 is the second province in the entries above.
		choose(5, "苏州吴江物流", "南通家纺运输", "盛泽丝绸快运");
	}

	@Test
	public void searchKeepsItsTextThroughTheFilterUntilSearchedAgain() throws Exception {
		choose(5, "苏州吴江物流", "南通家纺运输", "盛泽丝绸快运");
		search("湖州", "苏州吴江物流");
		// The delete button only empties the box: the keyword already applied stays in force.
		host.findViewById(R.id.logispinstics_search_dele).performClick();
		assertEquals("", ((EditText) host.findViewById(R.id.logispinstics_search_edit)).getText().toString());
		// Choosing "all" still gives only five lines, because the earlier keyword still applies;
		// only the search below with the empty box brings back the full first page of ten.
		choose(0, "湖州丝路物流", "织里通达货运", "苏州吴江物流", "广州白马货运", "成都蜀锦物流");
		host.findViewById(R.id.logispinstics_btn_search).performClick();
		waitFor(() -> rows(lv) == 10);
	}
}

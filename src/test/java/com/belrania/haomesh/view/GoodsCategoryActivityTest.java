package com.belrania.haomesh.view;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.R;
import com.belrania.haomesh.personalFragm.view.PersonalProductAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsCategoryActivityTest extends AppTest {

	static GoodsCategoryActivity open(Intent i) throws Exception {
		GoodsCategoryActivity a = Robolectric.buildActivity(GoodsCategoryActivity.class, i).setup().get();
		final ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 3);
		return a;
	}

	static void tapChild(ExpandableListView elv, int group, int child) {
		elv.performItemClick(elv.getExpandableListAdapter().getChildView(group, child, false, null, elv),
				elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
	}

	@Test
	public void groupsOpenOneAtATimeAndAChildOpensItsStoresOrTheProductForm() throws Exception {
		GoodsCategoryActivity a = open(new Intent());
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		elv.performItemClick(null, 0, 0);
		assertTrue(elv.isGroupExpanded(0));
		elv.performItemClick(null, 4, 1);
		assertFalse(elv.isGroupExpanded(0));
		assertTrue(elv.isGroupExpanded(1));
		tapChild(elv, 1, 0);
		Intent stores = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("21", stores.getStringExtra("cid"));

		a = open(new Intent().putExtra("from", "PersonalProduct"));
		elv = (ExpandableListView) a.findViewById(R.id.category_expandableListView);
		elv.performItemClick(null, 2, 2);
		tapChild(elv, 2, 1);
		Intent product = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalProductAddActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("32", product.getStringExtra("cid"));
		assertTrue(a.isFinishing());
	}
}

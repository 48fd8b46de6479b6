/*
 * Checks the favourites screen against jobs made through TwoSides, which the staff member marks as
 * favourites on the server before the screen is built. Row titles are read by asking the adapter
 * for fresh row views, and each removal goes through the row's delete button and a confirm dialog.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.activity.StaffSettingMyFavoriteActivity;
import com.drarolia.common.net.MyHttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 14: the favourites list, opening a favourite and taking one off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffFavoriteTest extends AppTest {

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Builds each row from the adapter rather than reading views on screen, so no layout is
		// needed; returns an empty list while the adapter is unset, which the waits rely on.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.interset_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void favouritesShowOpenAndGoOff() throws Exception {
		TwoSides w = new TwoSides();
		String first = w.job("收藏一");
		String second = w.job("收藏二");
		Fixtures.call(w.host, MyHttpRequester::staffAddFavorite, "uid", w.staff, "job_id", first);
		Fixtures.call(w.host, MyHttpRequester::staffAddFavorite, "uid", w.staff, "job_id", second);

		StaffSettingMyFavoriteActivity screen = Robolectric.buildActivity(StaffSettingMyFavoriteActivity.class)
				.setup().get();
		ListView list = (ListView) screen.findViewById(R.id.normal_listview);
		Backend.await(() -> titles(list).size() == 2);
		// Newest first: the second favourite added heads the list.
		assertEquals(List.of("收藏二", "收藏一"), titles(list));

		// Row 1 is the first favourite, so the detail screen must carry its job_id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(StaffJobDeatilActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first, detail.getStringExtra("job_id"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.del_fav).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// Removing row 0 takes off the second favourite and leaves only the first.
		Backend.await(() -> titles(list).equals(List.of("收藏一")));
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_fav).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Backend.await(() -> titles(list).isEmpty());
		// Once the last favourite is gone, the empty view is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
	}
}

/*
 * Drives the job-intent screens under Robolectric: StaffIntentActivity right after registration,
 * and StaffModIntentActivity opened later from the resume editor. The tests tap category cells
 * through adapter-made views and tap the free-time ImageButtons. They then read the stored intent
 * back from the backend with staffPurposeSet and compare its job_category_ids and freetime
 * strings. Both tests first wait until BaseApplication.mJobCategoryList holds 20 categories. In
 * every case here, grid position p stands for category id p+1 (0 to 1, 2 to 3, 5 to 6).
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageButton;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.BaseApplication;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffIntentActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffModIntentActivity;
import com.drarolia.applicants.activity.StaffSettingEditVitaeActivity;
import com.drarolia.applicants.adapter.IntentGridAdapter;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 17: the job intent after registration and its later change, with the category grid and the
 * 21 free-time buttons (seven mornings, afternoons, evenings).
 */
@RunWith(RobolectricTestRunner.class)
public class StaffIntentTest extends AppTest {

	/** Taps the category cell at the grid position. */
	private static void category(Activity screen, int position) {
		// Builds a fresh cell with the adapter and clicks its main_intent view, so the tap reaches
		// the cell's own listener rather than a grid item click.
		GridView grid = (GridView) screen.findViewById(R.id.intnet_gridview);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.main_intent).performClick();
	}

	private static List<String> categories(Activity screen) {
		// getChooseMap gives the chosen category ids as strings in order, for example ["1", "3"].
		return ((IntentGridAdapter) ((GridView) screen.findViewById(R.id.intnet_gridview)).getAdapter()).getChooseMap();
	}

	private static boolean marked(Activity screen, int button) {
		ImageButton b = (ImageButton) screen.findViewById(button);
		// A button counts as chosen only when its drawable was created from regist_intent_weekday;
		// a button with no drawable counts as not chosen.
		return b.getDrawable() != null
				&& shadowOf(b.getDrawable()).getCreatedFromResId() == R.drawable.regist_intent_weekday;
	}

	private static JsonObject saved(TwoSides w) {
		// Reads the stored intent from the backend, so assertions check what was saved rather than
		// what the screen shows.
		return Fixtures.call(w.host, MyHttpRequester::staffPurposeSet, "uid", w.staff).getAsJsonObject();
	}

	@Test
	public void intentIsSetAfterRegistrationAndChangedLater() throws Exception {
		TwoSides w = new TwoSides();
		Backend.await(() -> BaseApplication.mJobCategoryList != null && BaseApplication.mJobCategoryList.size() == 20);
		// as StaffPerfectInfoActivity leaves a new registration: the key kept as temp_token
		SharedPreferencesUtils.setParam(w.host, "temp_token", w.staffToken);
		SharedPreferencesUtils.setParam(w.host, "token", "");
		StaffIntentActivity first = Robolectric.buildActivity(StaffIntentActivity.class).setup().get();
		category(first, 0);
		category(first, 2);
		first.findViewById(R.id.btn_intent_complete).performClick();
		// Two categories but no free time: the complete button is refused with a toast.
		assertEquals("请选择空闲时间", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.one_am).performClick();
		first.findViewById(R.id.three_pm).performClick();
		first.findViewById(R.id.seven_night).performClick();
		first.findViewById(R.id.btn_intent_complete).performClick();
		TwoSides.awaitTimed(first::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(StaffMainActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertEquals(w.staffToken, SharedPreferencesUtils.getParam(w.host, "token", ""));
		// Worked example: one_am sets index 0, three_pm index 9 and seven_night index 20. This
		// fits mornings at 0 to 6, afternoons at 7 to 13 and evenings at 14 to 20. The string has
		// 22 values, and the last one stays 0.
		String times = "1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,1,0";
		assertEquals("1,3", saved(w).get("job_category_ids").getAsString());
		assertEquals(times, saved(w).get("freetime").getAsString());

		// changed later from the resume screen's button
		StaffSettingEditVitaeActivity resume = Robolectric.buildActivity(StaffSettingEditVitaeActivity.class,
				new Intent().putExtra("edit_type", 2)).setup().get();
		resume.findViewById(R.id.edit_intent).performClick();
		StaffModIntentActivity change = Robolectric.buildActivity(StaffModIntentActivity.class,
				shadowOf(resume).getNextStartedActivityForResult().intent).setup().get();
		Backend.await(() -> categories(change).size() == 2);
		assertEquals(List.of("1", "3"), categories(change));
		assertEquals(true, marked(change, R.id.three_pm));
		assertEquals(false, marked(change, R.id.two_pm));
		// Cell 0 is already chosen, so tapping it unchooses id 1, and cell 5 adds id 6, giving
		// "3,6".
		category(change, 0);
		category(change, 5);
		// one_am clears index 0 and two_am sets index 1. times.substring(3) drops the first two
		// values and keeps the comma before the rest, so the new string is "0,1" followed by the
		// unchanged values.
		change.findViewById(R.id.one_am).performClick();
		change.findViewById(R.id.two_am).performClick();
		change.findViewById(R.id.btn_intent_complete).performClick();
		TwoSides.awaitTimed(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, shadowOf(change).getResultCode());
		assertEquals("3,6", saved(w).get("job_category_ids").getAsString());
		assertEquals("0,1" + times.substring(3), saved(w).get("freetime").getAsString());
	}

	/** No category is refused with a prompt; a sixth one is not taken. */
	@Test
	public void categoryCountIsChecked() throws Exception {
		TwoSides w = new TwoSides();
		Backend.await(() -> BaseApplication.mJobCategoryList != null && BaseApplication.mJobCategoryList.size() == 20);
		// Categories 1 and 2 are stored through the backend first, so the screen opens with both
		// chosen.
		Fixtures.call(w.host, MyHttpRequester::staffIntent, "uid", w.staff, "job_category_ids", "1,2", "freetime",
				"1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
		StaffModIntentActivity screen = Robolectric.buildActivity(StaffModIntentActivity.class).setup().get();
		Backend.await(() -> categories(screen).size() == 2);
		// Tapping both chosen cells clears them, so no category is left.
		category(screen, 0);
		category(screen, 1);
		// The backend log size is taken before the refused actions, so the last assertion shows
		// they sent no request.
		int sent = Backend.start().log().size();
		screen.findViewById(R.id.btn_intent_complete).performClick();
		assertEquals("请选择兼职类型", ShadowToast.getTextOfLatestToast());
		// Cells 0 to 5 are tapped: the first five are taken and the sixth is refused with the
		// five-type toast.
		for (int i = 0; i < 6; i++) {
			category(screen, i);
		}
		assertEquals("最多只能选择5个兼职类型", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("1", "2", "3", "4", "5"), categories(screen));
		assertEquals(sent, Backend.start().log().size());
	}
}

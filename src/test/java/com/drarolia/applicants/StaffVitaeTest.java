/*
 * Drives the resume editor through its real date, education and area wheels and checks what
 * reaches the server. open() waits for the shared education and district lists before building the
 * screen, since the sheets read those static lists, and then waits until the stored resume has
 * filled the form. turn() moves a wheel by swiping and letting it settle. Each test makes its
 * accounts through TwoSides or Fixtures, so a staff login sits in the preferences. The server's
 * request log is compared before and after a refused save to prove that nothing was sent.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.BaseApplication;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingEditVitaeActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.view.timer.view.PickerView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 16: editing the resume with the date wheels, the education and area sheets, saved with the
 * verify code that NetConstants makes for it.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffVitaeTest extends AppTest {

	/** Turns a wheel by whole rows as a finger does (positive: to later items) and lets it settle. */
	static void turn(Dialog sheet, int pickerId, int rows) {
		PickerView picker = (PickerView) sheet.findViewById(pickerId);
		// One row is taken as a fifth of the wheel's height. On a 250-pixel wheel with rows = -1
		// the finger moves 50 pixels down (y - (-1 × 50)), which scrolls to the earlier item.
		float row = picker.getHeight() / 5f;
		float x = picker.getWidth() / 2f;
		float y = picker.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move and the release land on the same spot with no pause in between, so the wheel
		// gets a plain drag and the settle step snaps it to the nearest row.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * row, 0));
		// Advancing the main looper's clock by a second lets the wheel's settle animation run to
		// its end before the sheet is confirmed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(StaffSettingEditVitaeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static StaffSettingEditVitaeActivity open() {
		// Both sheets are filled from these application-wide lists, which load asynchronously. At
		// least seven education entries are needed so that the four-row turn in
		// editedResumeIsSaved stays inside the list.
		Backend.await(() -> BaseApplication.mEducationList.size() >= 7 && BaseApplication.mDistrictDatasMap.size() > 0);
		StaffSettingEditVitaeActivity screen = Robolectric.buildActivity(StaffSettingEditVitaeActivity.class,
				new Intent().putExtra("edit_type", 2)).setup().get();
		// The school field is only filled once the resume made by Fixtures.resume has loaded, so
		// this wait means the whole form holds server data.
		Backend.await(() -> "浙江大学".equals(text(screen, R.id.school)));
		return screen;
	}

	@Test
	public void editedResumeIsSaved() throws Exception {
		// The constructor leaves the new staff member logged in with a resume, which is what the
		// editor with edit_type 2 loads.
		TwoSides w = new TwoSides();
		StaffSettingEditVitaeActivity screen = open();
		assertEquals("2000-01-01", text(screen, R.id.choose_birthday));
		assertEquals("大专", text(screen, R.id.education));

		screen.findViewById(R.id.choose_birthday).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// One row back on the year wheel turns 2000 into 1999; the month and day wheels are left
		// alone, which keeps 01-01.
		turn(wheels, R.id.time_selector_year, -1);
		wheels.findViewById(R.id.time_selector_select).performClick();
		assertEquals("1999-01-01", text(screen, R.id.choose_birthday));

		screen.findViewById(R.id.choose_education).performClick();
		Dialog education = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// Four rows later on the education wheel move from the loaded 大专 to 本科; the saved record
		// below stores that choice as id "5".
		turn(education, R.id.id_education, 4);
		education.findViewById(R.id.tv_select).performClick();
		assertEquals("本科", text(screen, R.id.education));

		screen.findViewById(R.id.choose_city).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the district column is turned, by one row, so the province and city stay at their
		// first entries and the area becomes 110102.
		turn(city, R.id.id_district, 1);
		city.findViewById(R.id.tv_select).performClick();
		assertEquals("北京市,北京,西城区", text(screen, R.id.choose_city));

		((EditText) screen.findViewById(R.id.school)).setText("北京大学");
		((EditText) screen.findViewById(R.id.intro)).setText("会英语");
		screen.findViewById(R.id.save_vitae).performClick();
		Backend.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The screen finishes on a delayed step after the toast, so the looper's clock has to run
		// while waiting.
		TwoSides.awaitTimed(screen::isFinishing);
		assertEquals(200, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isChange", false));

		// The same requester call is read back for this staff uid; the lambda adapts
		// staffEditVitae's four arguments to what Fixtures.call expects, passing false as the last
		// one.
		JsonObject saved = Fixtures.call(w.host, (c, p, cb) -> MyHttpRequester.staffEditVitae(c, p, cb, false),
				"uid", w.staff).getAsJsonObject();
		assertEquals("1999-01-01", saved.get("birthday").getAsString());
		assertEquals("5", saved.get("education").getAsString());
		assertEquals("110102", saved.get("area_id").getAsString());
		assertEquals("北京大学", saved.get("school").getAsString());
		assertEquals("会英语", saved.get("intro").getAsString());
	}

	/** A province that has no cities in the area lists opens the sheet with empty city and district columns. */
	@Test
	public void citySheetOpensForAProvinceWithoutCities() throws Exception {
		new TwoSides();
		StaffSettingEditVitaeActivity screen = open();
		String before = text(screen, R.id.choose_city);
		String province = BaseApplication.mCurrentProviceName;
		// With the province's cities removed, the sheet's city and district columns have nothing
		// to show. The list is put back in finally so that later tests see the full shared map
		// even if the click throws.
		LinkedList<String> cities = BaseApplication.mCitisDatasMap.remove(province);
		try {
			screen.findViewById(R.id.choose_city).performClick();
		} finally {
			BaseApplication.mCitisDatasMap.put(province, cities);
		}
		Dialog city = ShadowDialog.getLatestDialog();
		assertTrue(city.isShowing());
		city.findViewById(R.id.tv_cancle).performClick();
		// Cancelling the sheet must leave the displayed area exactly as it was before the sheet
		// opened.
		assertEquals(before, text(screen, R.id.choose_city));
	}

	/** A missing expected pay or phone is refused on the screen, before anything is sent. */
	@Test
	public void missingFieldsAreRefused() throws Exception {
		TwoSides w = new TwoSides();
		StaffSettingEditVitaeActivity screen = open();
		// The size of the server's request log is recorded here; an equal size after both refusals
		// shows that the checks stopped the save on the device.
		int sent = Backend.start().log().size();
		((EditText) screen.findViewById(R.id.expected_salary)).setText("");
		screen.findViewById(R.id.save_vitae).performClick();
		assertEquals("请填写期望薪酬", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.expected_salary)).setText("120");
		((EditText) screen.findViewById(R.id.phone)).setText("");
		screen.findViewById(R.id.save_vitae).performClick();
		assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Backend.start().log().size());
	}

	/** The first edit of a new account's empty resume asks for the city and the education. */
	@Test
	public void firstEditAsksForCityAndEducation() throws Exception {
		Backend.start();
		// A fresh staff account gets no Fixtures.resume call, so its resume is empty and edit_type
		// 3 opens the first edit.
		Fixtures.staffAccount(Robolectric.buildActivity(Activity.class).setup().get(), Fixtures.newMobile(), "123456");
		Backend.await(() -> BaseApplication.mEducationList.size() >= 7 && BaseApplication.mDistrictDatasMap.size() > 0);
		StaffSettingEditVitaeActivity screen = Robolectric.buildActivity(StaffSettingEditVitaeActivity.class,
				new Intent().putExtra("edit_type", 3)).setup().get();
		Backend.await(() -> "张三".equals(text(screen, R.id.true_name)));
		screen.findViewById(R.id.choose_birthday).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the wheels untouched accepts the default date, so the birthday check passes
		// and the next missing field is the area.
		ShadowDialog.getLatestDialog().findViewById(R.id.time_selector_select).performClick();
		int sent = Backend.start().log().size();
		screen.findViewById(R.id.save_vitae).performClick();
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.choose_city).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the sheet at its first entries fills the area, which moves the refusal on to
		// the education.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		screen.findViewById(R.id.save_vitae).performClick();
		assertEquals("请选择学历", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Backend.start().log().size());
	}
}

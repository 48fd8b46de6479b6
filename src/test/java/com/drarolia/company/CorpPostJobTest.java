/*
 * Posts jobs through CorpMakeJobActivity by driving its real dialogs, pay-unit popup and picker
 * wheels. fill() sets every field in a fixed order, and each test then changes or checks one part:
 * the totals in the confirmation and the job's showing in the staff job list, the order in which
 * missing fields are refused, the recharge detour when wages held in trust exceed the balance, and
 * the work-time slots after a second end time. setUp waits for the city and education maps before
 * any form is built. click() idles the main looper after each click so a dialog or popup it opens
 * exists before it is used.
 */
package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.alipay.sdk.app.PayTask;
import com.drarolia.BaseApplication;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpMakeJobActivity;
import com.drarolia.company.activity.CorpRechargeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 33: a company posts a job through CorpMakeJobActivity; staff then find it in their job list. */
@RunWith(RobolectricTestRunner.class)
public class CorpPostJobTest extends AppTest {

	@Before
	public void setUp() {
		Backend.start();
		// No form is built until both maps have entries.
		await(() -> !BaseApplication.mCitisDatasMap.isEmpty() && !BaseApplication.mEducationMap.isEmpty());
	}

	@Test
	public void postedJobShowsInStaffJobList() throws Exception {
		Activity host = host();
		String[] staff = staff(host);
		String[] corp = corp(host);
		CorpMakeJobActivity form = Robolectric.buildActivity(CorpMakeJobActivity.class).setup().get();
		// Adding the company's uid makes the name unique, so the wait on the staff list cannot
		// match another test's job.
		String name = "商场促销" + corp[1];
		fill(form, name);
		click(form, R.id.btn_make_confirm);
		// The confirmation shows the per-order total (2 people at 50 a piece) before posting.
		String summary = texts(dialog().getWindow().getDecorView());
		// The total is the pay times the head count: 2 times 50.0 gives 100.0.
		assertTrue(summary, summary.contains("50.0元/单") && summary.contains("2人") && summary.contains("100.0元"));
		clickInDialog(R.id.btn_confirm);
		await(form::isFinishing);
		assertEquals("发布兼职成功", ShadowToast.getTextOfLatestToast());

		// Staff in the job's city see it in the job list (page 2 of the main screen).
		String cityId = ((String) ((TextView) form.findViewById(R.id.job_area)).getTag()).split(",")[1];
		use(host, staff);
		SharedPreferencesUtils.setParam(host, "city_db_id", cityId);
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		main.mViewPager.setCurrentItem(1, false);
		await(() -> texts(main.mViewPager).contains(name));
	}

	@Test
	public void missingFieldsAreRefusedInOrder() throws Exception {
		corp(host());
		CorpMakeJobActivity form = Robolectric.buildActivity(CorpMakeJobActivity.class).setup().get();
		fill(form, "发传单");
		((EditText) form.findViewById(R.id.job_contacts)).setText("");
		assertRefused(form, "请输入联系人");
		((EditText) form.findViewById(R.id.job_neednum)).setText("");
		assertRefused(form, "请输入招聘人数");
		((RadioButton) form.findViewById(R.id.radio_noman)).setChecked(false);
		assertRefused(form, "请选择兼职性别");
		((EditText) form.findViewById(R.id.job_name)).setText("");
		assertRefused(form, "请填写兼职名称");

		// Without a start time there is no end time to pick.
		CorpMakeJobActivity other = Robolectric.buildActivity(CorpMakeJobActivity.class).setup().get();
		click(other, R.id.job_end_time);
		assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
	}

	/** Wages given in trust beyond the balance: the recharge screen opens, and once paid the job is posted. */
	@Test
	public void trustedWagesBeyondTheBalanceAskForARecharge() throws Exception {
		corp(host());
		CorpMakeJobActivity form = Robolectric.buildActivity(CorpMakeJobActivity.class).setup().get();
		fill(form, "展会引导");
		click(form, R.id.btn_make_confirm);
		((CheckBox) dialog().findViewById(R.id.check_protocol)).setChecked(true);
		clickInDialog(R.id.btn_confirm);
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("企业账户余额不足，请充值", ShadowToast.getTextOfLatestToast());
		Intent recharge = shadowOf(form).getNextStartedActivity();
		assertEquals(CorpRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The paid flag is cleared in finally even if the recharge fails.
		PayTask.setPaidForTest(true);
		try {
			CorpRechargeActivity pay = Robolectric.buildActivity(CorpRechargeActivity.class, recharge).setup().get();
			((EditText) pay.findViewById(R.id.recharge_money)).setText("100");
			pay.findViewById(R.id.action_bottom).performClick();
			await(pay::isFinishing);
			// Delivering the recharge result to the form is what lets it go on and post the job.
			shadowOf(form).receiveResult(recharge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		} finally {
			PayTask.setPaidForTest(false);
		}
		await(form::isFinishing);
		assertEquals("发布兼职成功", ShadowToast.getTextOfLatestToast());
	}

	/** A second end time replaces the slots of the first: a year gave "all", minutes give one period. */
	@Test
	public void newEndTimeReplacesTheSlots() throws Exception {
		String[] corp = corp(host());
		CorpMakeJobActivity form = Robolectric.buildActivity(CorpMakeJobActivity.class).setup().get();
		fill(form, "临时搬运");
		click(form, R.id.job_end_time);
		// One step on the minute wheel gives an end time shortly after the start, in place of the
		// year-long span fill() set.
		drag(dialog().findViewById(R.id.time_selector_minute));
		clickInDialog(R.id.time_selector_select);
		click(form, R.id.btn_make_confirm);
		clickInDialog(R.id.btn_confirm);
		await(form::isFinishing);
		String workTime = Fixtures.call(form, MyHttpRequester::doCorpJobManage, "ent_id", corp[1], "type", "0",
				"page", "1").getAsJsonObject().get("list").getAsJsonArray().get(0).getAsJsonObject().get("work_time")
				.getAsString();
		// work_time is comma-separated; indexOf equals lastIndexOf only when the string holds at
		// most one '1', so at most one slot is set and the last one is 0.
		assertTrue(workTime, workTime.endsWith(",0") && workTime.indexOf('1') == workTime.lastIndexOf('1'));
		// select_all keeps the normal color, so the "all" choice from the year-long span is gone.
		assertEquals(form.getResources().getColor(R.color.b_normal_color),
				((TextView) form.findViewById(R.id.select_all)).getCurrentTextColor());
	}

	private static void assertRefused(CorpMakeJobActivity form, String toast) {
		// A refused click must show its toast and open no new dialog, so the count of shown
		// dialogs must stay the same.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(form, R.id.btn_make_confirm);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Fills every field of the form: a per-order job of 2 people at 50, from now until next year. */
	private static void fill(CorpMakeJobActivity form, String name) {
		((EditText) form.findViewById(R.id.job_name)).setText(name);
		// For type, area and education the dialog's tv_select is clicked without turning a wheel,
		// so each keeps the value it opens on.
		click(form, R.id.job_type);
		clickInDialog(R.id.tv_select);
		click(form, R.id.job_area);
		clickInDialog(R.id.tv_select);
		form.findViewById(R.id.radio_noman).performClick();
		// The pay unit window: per order ("单").
		click(form, R.id.pay_type_unit);
		// The popup has its own view with the id pay_type_unit, distinct from the form's view that
		// opened it.
		latestPopup().findViewById(R.id.pay_type_unit).performClick();
		assertEquals("元/单", ((TextView) form.findViewById(R.id.pay_unit)).getText().toString());
		((EditText) form.findViewById(R.id.job_money)).setText("50");
		((EditText) form.findViewById(R.id.job_neednum)).setText("2");
		click(form, R.id.job_start_time);
		clickInDialog(R.id.time_selector_select);
		click(form, R.id.job_end_time);
		// The end picker opens at the start; its year wheel is turned one year on.
		drag(dialog().findViewById(R.id.time_selector_year));
		clickInDialog(R.id.time_selector_select);
		// The end field no longer shows its prompt, which proves a time was taken.
		assertFalse(((TextView) form.findViewById(R.id.job_end_time)).getText().toString().startsWith("请选择"));
		click(form, R.id.job_education);
		clickInDialog(R.id.tv_select);
		((EditText) form.findViewById(R.id.job_content)).setText("在商场门口发传单");
		((EditText) form.findViewById(R.id.job_contacts)).setText("李四");
		((EditText) form.findViewById(R.id.job_phone)).setText("13900000000");
	}

	private static View latestPopup() {
		// Robolectric's application shadow keeps the most recent popup window shown.
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// idle runs work the click posted, so a dialog it opens can be found by dialog().
		idle();
	}

	/** Drags a picker wheel upwards by two rows, to the next value. */
	private static void drag(View wheel) {
		// The wheel is taken as five rows tall, with at least 1 pixel per row for a view not yet
		// measured; at a height of 250 a row is 50.
		float row = Math.max(1, wheel.getHeight() / 5f);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at 3 rows and moves up to 2 rows minus a pixel: at a height of 250
		// that is from y 150 to y 99.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2 * row - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2 * row - 1, 0));
		// Moving the looper clock on by two seconds lets the scrolling the wheel posts after the
		// release play out before the value is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}

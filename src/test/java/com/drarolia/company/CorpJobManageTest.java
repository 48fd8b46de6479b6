/*
 * Each test starts the backend, gets a plain host activity and a company account, and builds
 * staff, jobs, applications and hires through fixture calls. It then opens the job-management
 * screen and moves between its four tabs through the segmented RadioGroup. Fragments are looked up
 * by their class name as tag after idling the looper, so pending transactions have committed
 * first. Lists are read through count, which stays -1 until an adapter is set. assertRefused,
 * fragment and count are package-visible for use by other tests.
 */
package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingJudgeManageActivity;
import com.drarolia.applicants.activity.StaffToJudgeActivity;
import com.drarolia.applicants.fragment.StaffReceiveJudgeFragment;
import com.drarolia.applicants.fragment.StaffSendJudgeFragment;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.company.activity.CorpMakeJobActivity;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.adapter.CorpJobManageCalledAdapter;
import com.drarolia.company.adapter.CorpJobManageEmployAdapter;
import com.drarolia.company.adapter.StaffJudgeListAdapter;
import com.drarolia.company.entity.CorpJobEmployEntity;
import com.drarolia.company.entity.CorpJudgeEntity;
import com.drarolia.company.fragment.CorpJobAccountedFragment;
import com.drarolia.company.fragment.CorpJobCalledFragment;
import com.drarolia.company.fragment.CorpJobEmployFragment;
import com.drarolia.company.fragment.CorpJobingFragment;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 34: job management (CorpSettingJobManageActivity): open jobs and stopping one, applicants
 * taken on or turned down, the employed, the settled and the evaluation written about them.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpJobManageTest extends AppTest {

	/**
	 * Shared by every test: host is the context for fixture calls, and element 1 of corp is passed
	 * as ent_id.
	 */
	private Activity host;
	private String[] corp;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		host = host();
		corp = corp(host);
	}

	@Test
	public void applicantsAreTakenOnOrTurnedDownAndAJobIsStopped() throws Exception {
		String[] first = staff(host);
		String[] second = staff(host);
		// use(host, corp) comes after the staff are created and before postJob, the order every
		// test here keeps.
		use(host, corp);
		String job = Fixtures.postJob(host, "超市理货");
		apply(host, first, job, corp);
		apply(host, second, job, corp);

		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		ListView open = list(manage, CorpJobingFragment.class);
		await(() -> count(open) == 1);
		// The open job shows 0 of 3 hired; after one hire below it must read 1 of 3.
		awaitShows(() -> texts(row(open, 0)), "招聘人数（0/3）");

		tab(manage, R.id.button22);
		ListView applicants = list(manage, CorpJobCalledFragment.class);
		await(() -> count(applicants) == 2);
		// Newest application first: the second applicant is taken on, the first turned down.
		row(applicants, 0).findViewById(R.id.job_call).performClick();
		clickInDialog(R.id.btn_confirm);
		await(() -> count(applicants) == 1);
		row(applicants, 0).findViewById(R.id.job_reject).performClick();
		clickInDialog(R.id.btn_confirm);
		await(() -> count(applicants) == 0);

		tab(manage, R.id.button23);
		ListView employed = list(manage, CorpJobEmployFragment.class);
		await(() -> count(employed) == 1);
		assertEquals(second[1], ((CorpJobEmployEntity) employed.getAdapter().getItem(0)).getUser_id());

		// Stopping the job takes it off the open jobs; a second stop is refused by the server.
		tab(manage, R.id.button21);
		((CorpJobingFragment) fragment(manage, CorpJobingFragment.class)).onRefresh(null);
		// onRefresh is called directly so the tab reloads before the hired count is awaited.
		await(() -> texts(row(open, 0)).contains("招聘人数（1/3）"));
		row(open, 0).findViewById(R.id.job_cancel).performClick();
		clickInDialog(R.id.btn_confirm);
		await(() -> count(open) == 0);
		assertEquals(View.VISIBLE, fragment(manage, CorpJobingFragment.class).getView().findViewById(R.id.empty_view)
				.getVisibility());
		// The direct cancel call must fail with the server's already-stopped message.
		assertRefused(() -> Fixtures.call(host, MyHttpRequester::doCorpCancelJob, "ent_id", corp[1], "job_id", job),
				"该兼职已停止招聘");
	}

	@Test
	public void employedListIsFilteredByJob() throws Exception {
		String[] first = staff(host);
		String[] second = staff(host);
		use(host, corp);
		employ(host, first, Fixtures.postJob(host, "超市理货"), corp);
		String job = Fixtures.postJob(host, "商场导购");
		employ(host, second, job, corp);

		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		tab(manage, R.id.button23);
		Fragment page = fragment(manage, CorpJobEmployFragment.class);
		ListView employed = (ListView) page.getView().findViewById(R.id.refresh_listview);
		await(() -> count(employed) == 2);
		// The job chooser lists "全部" and each job number; the third entry is the second job.
		page.getView().findViewById(R.id.quick_choose).performClick();
		// The chooser is a popup window, found as the latest one the application has shown.
		ListView jobs = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(3, jobs.getAdapter().getCount());
		jobs.performItemClick(row(jobs, 2), 2, 2);
		await(() -> count(employed) == 1);
		assertEquals(second[1], ((CorpJobEmployEntity) employed.getAdapter().getItem(0)).getUser_id());
		// The chooser shows the job number it was picked by, in its rows and above the list.
		assertEquals(texts(row(jobs, 2)),
				((TextView) page.getView().findViewById(R.id.quick_choose_orderid)).getText() + "|");
	}

	@Test
	public void fullJobTakesNoMoreAndPointsToANewPosting() throws Exception {
		String[] first = staff(host);
		String[] second = staff(host);
		use(host, corp);
		// Built by hand instead of with postJob so that need_number is 1; the job id is read from
		// the first element of the response array.
		String job = Fixtures.call(host, MyHttpRequester::doCorpAddJob, "ent_id", corp[1], "province_id", "330000",
				"city_id", "330100", "area_id", "330106", "name", "独唱演员", "category_id", "16", "need_sex", "0",
				"hourly_pay", "0", "money", "300", "settlement_type", "2", "need_number", "1", "need_education_id",
				"1", "time_start", "2030-02-01 19:00", "time_end", "2030-02-01 21:00", "work_time", "0,0,1,0",
				"content", "晚会演唱", "contacts", "李四", "phone", "13900000000").getAsJsonArray().get(0)
				.getAsJsonObject().get("job_id").getAsString();
		apply(host, second, job, corp);
		// first is hired straight away and fills the single place, so agreeing to second's earlier
		// application is refused.
		employ(host, first, job, corp);
		assertRefused(() -> Fixtures.call(host, MyHttpRequester::doCorpApplyAgree, "ent_id", corp[1], "uid",
				second[1], "job_id", job, "agree", "1"), "招聘人数已满");

		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		tab(manage, R.id.button22);
		ListView applicants = list(manage, CorpJobCalledFragment.class);
		await(() -> count(applicants) == 1);
		// In the screen, the same full job brings up a dialog instead of a server error; its right
		// button opens the job-posting screen.
		row(applicants, 0).findViewById(R.id.job_call).performClick();
		awaitShows(() -> texts(dialog().getWindow().getDecorView()), "已招满，是否发布新的兼职？");
		clickInDialog(R.id.sides_dlg_right);
		assertEquals(CorpMakeJobActivity.class.getName(),
				shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settledWorkerIsEvaluatedOnce() throws Exception {
		String[] staff = staff(host);
		use(host, corp);
		String job = Fixtures.postJob(host, "展会礼仪");
		employ(host, staff, job, corp);
		// The worker confirms the wage was received, which settles the job.
		use(host, staff);
		Fixtures.call(host, MyHttpRequester::staffSimplePaySalary, "uid", staff[1], "job_id", job);
		use(host, corp);

		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		tab(manage, R.id.button24);
		ListView settled = list(manage, CorpJobAccountedFragment.class);
		await(() -> count(settled) == 1);
		row(settled, 0).findViewById(R.id.job_judge).performClick();
		// The evaluate button starts StaffToJudgeActivity for a result; its intent carries the
		// order_id reused below.
		Intent toJudge = shadowOf(manage).getNextStartedActivityForResult().intent;
		assertEquals(StaffToJudgeActivity.class.getName(), toJudge.getComponent().getClassName());

		StaffToJudgeActivity judge = Robolectric.buildActivity(StaffToJudgeActivity.class, toJudge).setup().get();
		awaitShows(() -> texts(judge), "展会礼仪");
		((RatingBar) judge.findViewById(R.id.s_j_rateing_view)).setRating(4);
		((EditText) judge.findViewById(R.id.s_j_message)).setText("认真负责");
		judge.findViewById(R.id.s_j_submit).performClick();
		// Submitting finishes the screen. Robolectric does not route the result, so it is handed
		// back to manage by hand.
		await(judge::isFinishing);
		shadowOf(manage).receiveResult(toJudge, shadowOf(judge).getResultCode(), shadowOf(judge).getResultIntent());

		// The worker's evaluation of the company shows under "received", the company's under "sent".
		use(host, staff);
		// The worker evaluates with the same job and order_id, which gives the company's received
		// tab an entry.
		Fixtures.call(host, MyHttpRequester::staffSaveEvaluation, "uid", staff[1], "job_id", job, "star", "5",
				"order_id", toJudge.getStringExtra("order_id"), "content", "工资按时");
		use(host, corp);
		StaffSettingJudgeManageActivity evaluations = Robolectric.buildActivity(StaffSettingJudgeManageActivity.class)
				.setup().get();
		awaitShows(() -> texts(fragment(evaluations, StaffReceiveJudgeFragment.class).getView()), "工资按时");
		evaluations.findViewById(R.id.lin_send_judge).performClick();
		idle();
		await(() -> texts(fragment(evaluations, StaffSendJudgeFragment.class).getView()).contains("认真负责"));

		// A second evaluation of the same order is refused.
		StaffToJudgeActivity again = Robolectric.buildActivity(StaffToJudgeActivity.class, toJudge).setup().get();
		((RatingBar) again.findViewById(R.id.s_j_rateing_view)).setRating(2);
		((EditText) again.findViewById(R.id.s_j_message)).setText("再评一次");
		again.findViewById(R.id.s_j_submit).performClick();
		// Reopened from the same intent, a second submit for the order is refused with a toast.
		await(() -> "您已评价过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recycledRowsShowNothingOfThePreviousWorker() throws Exception {
		String[] staff = staff(host);
		Fixtures.call(host, MyHttpRequester::staffIntent, "uid", staff[1], "job_category_ids", "1", "freetime", "0");
		use(host, corp);
		employ(host, staff, Fixtures.postJob(host, "超市理货"), corp);

		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		tab(manage, R.id.button23);
		ListView employed = list(manage, CorpJobEmployFragment.class);
		await(() -> count(employed) == 1);
		CorpJobEmployEntity worker = (CorpJobEmployEntity) employed.getAdapter().getItem(0);
		List<CorpJobEmployEntity> rows = Arrays.asList(worker, new CorpJobEmployEntity());
		// A row recycled for someone with no photo and no categories shows the placeholder and no tags.
		View row = recycled(new CorpJobManageEmployAdapter(manage, rows), employed, R.id.s_head);
		// The employ adapter falls back to gold_icon; the called adapter below falls back to
		// staff_icon.
		assertEquals(R.drawable.gold_icon, shadowOf(((ImageView) row.findViewById(R.id.s_head)).getDrawable()).getCreatedFromResId());
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.m_layout)).getChildCount());
		row = recycled(new CorpJobManageCalledAdapter(manage, rows, 1), employed, R.id.s_head);
		assertEquals(R.drawable.staff_icon, shadowOf(((ImageView) row.findViewById(R.id.s_head)).getDrawable()).getCreatedFromResId());
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.m_layout)).getChildCount());
		Gson gson = new Gson();
		// Judge rows take their photo from half_body. The first entity copies the worker's, so a
		// photo loads; the second has none and must leave ic_company with no drawable.
		row = recycled(new StaffJudgeListAdapter(manage, Arrays.asList(gson.fromJson("{\"half_body\":\""
				+ worker.getHalf_body() + "\"}", CorpJudgeEntity.class), gson.fromJson("{}", CorpJudgeEntity.class))),
				employed, R.id.ic_company);
		assertNull(((ImageView) row.findViewById(R.id.ic_company)).getDrawable());
	}

	/** Binds row 0 (with tags when it has categories), waits for its photo, then binds row 1 into the same view. */
	private static View recycled(BaseAdapter adapter, ListView parent, int head) {
		// A null convertView forces a fresh row for item 0. Waiting for a drawable nested in
		// CircleBitmapDisplayer means the loaded photo, not a placeholder, is in place before
		// rebinding.
		View row = adapter.getView(0, null, parent);
		ImageView photo = (ImageView) row.findViewById(head);
		await(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getEnclosingClass() == CircleBitmapDisplayer.class);
		// Item 1 is bound into the same view, as a ListView does when it recycles a row.
		return adapter.getView(1, row, parent);
	}

	/** Recreated (as on rotation), the screen shows the tab it showed, and only that one. */
	@Test
	public void recreatedScreenShowsOneTab() throws Exception {
		ActivityController<CorpSettingJobManageActivity> screen = Robolectric
				.buildActivity(CorpSettingJobManageActivity.class).setup();
		tab(screen.get(), R.id.button23);
		// recreate() rebuilds the activity as on a configuration change; the tab chosen before
		// must be the only one visible.
		assertShowsOnly(screen.recreate().get(), CorpJobEmployFragment.class);
		tab(screen.get(), R.id.button21);
		assertShowsOnly(screen.recreate().get(), CorpJobingFragment.class);
	}

	private static void assertShowsOnly(CorpSettingJobManageActivity manage, Class<?> type) {
		idle();
		ViewGroup content = manage.findViewById(R.id.main_content);
		// Counts the visible direct children of the content container; exactly one means the other
		// tabs' views are hidden.
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		assertTrue(fragment(manage, type).isVisible());
	}

	static void assertRefused(Runnable call, String message) {
		try {
			// Only an AssertionError whose message contains the expected text counts as a refusal.
			// Other exceptions propagate, and a normal return fails the test.
			call.run();
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
			return;
		}
		throw new AssertionError("not refused: " + message);
	}

	private static void tab(CorpSettingJobManageActivity manage, int id) {
		((RadioGroup) manage.findViewById(R.id.segmented2)).check(id);
		// Idling lets the tab switch and its fragment transaction run before the next lookup.
		idle();
	}

	static Fragment fragment(android.support.v4.app.FragmentActivity a, Class<?> type) {
		// Pending fragment transactions are run first, then the fragment is found under its class
		// name as tag, or null if none was added under it.
		idle();
		return a.getSupportFragmentManager().findFragmentByTag(type.getName());
	}

	private static ListView list(CorpSettingJobManageActivity manage, Class<?> type) {
		return (ListView) fragment(manage, type).getView().findViewById(R.id.refresh_listview);
	}

	static int count(ListView list) {
		// Returns -1 while no adapter is set, so waits for 0 are not met by a list that has not
		// loaded.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}
}

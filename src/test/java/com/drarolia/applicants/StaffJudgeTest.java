/*
 * Tests the worker's evaluations. A settled job is built through the requester calls, the
 * evaluation screen is opened from the settled record's button, and the result is read back in the
 * received and sent tabs. settled() must run before fromRecord(), because fromRecord() waits for
 * exactly one row in the settled tab and uses that row. texts() reads whatever a tab currently
 * shows and returns null until its list has loaded, so tests pass it to Backend.await. Two tests
 * also check that a failed pull-down refresh ends properly, and one checks that a recycled adapter
 * row loses the logo of the row it showed before.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingApplyRecordActivity;
import com.drarolia.applicants.activity.StaffSettingJudgeManageActivity;
import com.drarolia.applicants.activity.StaffToJudgeActivity;
import com.drarolia.applicants.adapter.JudgeListAdapter;
import com.drarolia.applicants.entity.StaffJudgeEntity;
import com.drarolia.applicants.fragment.StaffReceiveJudgeFragment;
import com.drarolia.applicants.fragment.StaffRecordAccountedFragment;
import com.drarolia.applicants.fragment.StaffSendJudgeFragment;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: evaluations received and sent, and writing one from a settled record.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffJudgeTest extends AppTest {

	/** A settled job: hired, the wage confirmed, the company's evaluation written. */
	private static String settled(TwoSides w, String name) {
		// Hire, wage confirmation and the company's evaluation happen in this order, as each step
		// works on the state left by the one before.
		String job = w.job(name);
		w.hire(job);
		Fixtures.call(w.host, MyHttpRequester::staffSimplePaySalary, "uid", w.staff, "job_id", job);
		// The fresh worker has a single type 3 record, so the first row's order_id belongs to this
		// job.
		String order = Fixtures.call(w.host, MyHttpRequester::staffApplyRecord, "uid", w.staff, "type", "3", "page",
				"1").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
		// The company's five-star evaluation is the one the received tab later shows.
		w.asCorp(() -> Fixtures.call(w.host, MyHttpRequester::doCorpSaveEvaluation, "ent_id", w.corp, "uid", w.staff,
				"job_id", job, "order_id", order, "star", "5", "content", "认真负责"));
		return job;
	}

	/** Opens the evaluation screen from the settled record's 去评价 button. */
	private static StaffToJudgeActivity fromRecord() {
		StaffSettingApplyRecordActivity records = Robolectric.buildActivity(StaffSettingApplyRecordActivity.class)
				.setup().get();
		// button24 opens the settled tab, the same tab StaffRecordsTest uses for settled jobs.
		records.findViewById(R.id.button24).performClick();
		// shown returns null before the list loads, so the size is checked only after the null
		// check; waiting for exactly one row fails if settled() ran more than once.
		Backend.await(() -> StaffRecordsTest.shown(records, StaffRecordAccountedFragment.class) != null
				&& StaffRecordsTest.shown(records, StaffRecordAccountedFragment.class).size() == 1);
		ListView list = (ListView) records.getSupportFragmentManager()
				.findFragmentByTag(StaffRecordAccountedFragment.class.getName()).getView()
				.findViewById(R.id.refresh_listview);
		// The row's own record_tojudge button opens the evaluation screen, as a user would.
		list.getAdapter().getView(0, null, list).findViewById(R.id.record_tojudge).performClick();
		// The screen is started for a result; the test later reads the result code the screen
		// sets.
		Intent intent = shadowOf(records).getNextStartedActivityForResult().intent;
		StaffToJudgeActivity screen = Robolectric.buildActivity(StaffToJudgeActivity.class, intent).setup().get();
		// The company name is filled only once the screen's data has arrived.
		Backend.await(() -> "测试公司".equals(((TextView) screen.findViewById(R.id.s_j_name)).getText().toString()));
		return screen;
	}

	private static void submit(StaffToJudgeActivity screen, int stars, String text) {
		((RatingBar) screen.findViewById(R.id.s_j_rateing_view)).setRating(stars);
		((EditText) screen.findViewById(R.id.s_j_message)).setText(text);
		screen.findViewById(R.id.s_j_submit).performClick();
	}

	/** The evaluation texts a tab shows once loaded, or null before. */
	private static List<String> texts(StaffSettingJudgeManageActivity screen, Class<? extends Fragment> tab) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tab.getName());
		// The fragment may not be added yet or may have no view, and either case yields null, as
		// does a list without an adapter.
		ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.refresh_listview);
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is made fresh from the adapter with no view to reuse, so its text comes
			// from the data at that index.
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.txt_judge);
			texts.add(row.getText().toString());
		}
		return texts;
	}

	@Test
	public void writtenEvaluationShowsUnderSent() throws Exception {
		TwoSides w = new TwoSides();
		settled(w, "评价兼职");

		StaffToJudgeActivity screen = fromRecord();
		assertEquals("评价兼职", ((TextView) screen.findViewById(R.id.s_j_job)).getText().toString());
		submit(screen, 4, "准时发工资");
		// The screen finishes itself after a successful submit.
		TwoSides.awaitTimed(screen::isFinishing);
		// 200 is the result code the screen returns on success.
		assertEquals(200, shadowOf(screen).getResultCode());

		ActivityController<StaffSettingJudgeManageActivity> controller = Robolectric
				.buildActivity(StaffSettingJudgeManageActivity.class).setup();
		StaffSettingJudgeManageActivity judges = controller.get();
		// The received tab opens first and shows the company's evaluation written in settled().
		Backend.await(() -> List.of("认真负责").equals(texts(judges, StaffReceiveJudgeFragment.class)));
		judges.findViewById(R.id.lin_send_judge).performClick();
		Backend.await(() -> List.of("准时发工资").equals(texts(judges, StaffSendJudgeFragment.class)));

		// recreated (e.g. rotated): the two restored pages, only the received one shown as its tab is
		StaffSettingJudgeManageActivity again = controller.recreate().get();
		Backend.await(() -> List.of("认真负责").equals(texts(again, StaffReceiveJudgeFragment.class)));
		// pagesShown checks that the container holds two pages and that only the received page is
		// visible.
		assertEquals(List.of(again.getSupportFragmentManager().findFragmentByTag(
				StaffReceiveJudgeFragment.class.getName()).getView()), StaffRecordsTest.pagesShown(again, 2));
	}

	/** Empty text is refused on the screen; a second evaluation of the same job by the server. */
	@Test
	public void emptyOrSecondEvaluationIsRefused() throws Exception {
		TwoSides w = new TwoSides();
		settled(w, "评价两次");
		StaffToJudgeActivity first = fromRecord();
		// Empty text is refused on the screen itself, so the toast is already there without
		// waiting.
		submit(first, 3, "");
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		submit(first, 3, "第一次");
		TwoSides.awaitTimed(first::isFinishing);

		StaffToJudgeActivity second = fromRecord();
		submit(second, 2, "第二次");
		// The refusal of the second evaluation comes from the server, so the toast is awaited.
		Backend.await(() -> "您已评价过".equals(ShadowToast.getTextOfLatestToast()));
		StaffSettingJudgeManageActivity judges = Robolectric.buildActivity(StaffSettingJudgeManageActivity.class)
				.setup().get();
		judges.findViewById(R.id.lin_send_judge).performClick();
		Backend.await(() -> texts(judges, StaffSendJudgeFragment.class) != null);
		// Only the first evaluation reached the sent tab.
		assertTrue(List.of("第一次").equals(texts(judges, StaffSendJudgeFragment.class)));
	}

	/**
	 * A pull-down refresh that fails (no connection) ends on both tabs: the header shows the failure
	 * and goes away, and the sent tab keeps the evaluations already shown.
	 */
	@Test
	public void failedRefreshEndsAndKeepsTheList() throws Exception {
		TwoSides w = new TwoSides();
		settled(w, "评价刷新");
		StaffToJudgeActivity screen = fromRecord();
		submit(screen, 5, "很好");
		TwoSides.awaitTimed(screen::isFinishing);
		StaffSettingJudgeManageActivity judges = Robolectric.buildActivity(StaffSettingJudgeManageActivity.class)
				.setup().get();
		Backend.await(() -> List.of("认真负责").equals(texts(judges, StaffReceiveJudgeFragment.class)));
		// The received tab is refreshed offline first, then the sent tab is loaded and refreshed
		// offline.
		pullDownOffline(judges, StaffReceiveJudgeFragment.class);
		judges.findViewById(R.id.lin_send_judge).performClick();
		Backend.await(() -> List.of("很好").equals(texts(judges, StaffSendJudgeFragment.class)));
		pullDownOffline(judges, StaffSendJudgeFragment.class);

		View sent = judges.getSupportFragmentManager().findFragmentByTag(StaffSendJudgeFragment.class.getName()).getView();
		// After the failure the refresh view stays visible and the empty view stays hidden, so the
		// rows remain on screen.
		assertEquals(View.VISIBLE, sent.findViewById(R.id.refresh_view).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.empty_view).getVisibility());
		assertEquals(List.of("很好"), texts(judges, StaffSendJudgeFragment.class));
	}

	private static void pullDownOffline(StaffSettingJudgeManageActivity screen, Class<? extends Fragment> tab)
			throws Exception {
		// The tab must already have a view, so callers load it before calling this.
		View page = screen.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView();
		PullToRefreshLayout layout = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
		// The drag and the wait run inside Backend.offline, so the refresh request fails there.
		Backend.offline(() -> {
			ShadowToast.reset();
			long t = SystemClock.uptimeMillis();
			// A synthetic drag from y 10 down to y 400 (390 pixels) is enough to put the layout
			// into REFRESHING, as the assertion below checks.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
			assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
			// The failed request ends in a toast, which marks the point where the header has been
			// told of the failure.
			Backend.await(() -> ShadowToast.getLatestToast() != null);
			return null;
		});
		assertEquals("刷新失败", ((TextView) page.findViewById(R.id.pull_refresh_state)).getText().toString());
		// Moving the main looper 3 seconds ahead runs the delayed reset, after which the layout is
		// back to INIT.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(PullToRefreshLayout.INIT, layout.getState());
	}

	/** A recycled row bound to a review without a company logo shows no logo of the row before. */
	@Test
	public void reviewWithoutLogoShowsNoEarlierLogo() throws Exception {
		// The backend is started by hand, because this test builds an adapter without TwoSides.
		Backend.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The first review has a logo path and the second has an empty one.
		List<StaffJudgeEntity> reviews = new Gson().fromJson(
				"[{attach_logo_ico:'ad/none.png',star:'5'},{attach_logo_ico:'',star:'4'}]",
				new TypeToken<List<StaffJudgeEntity>>() {
				}.getType());
		JudgeListAdapter adapter = new JudgeListAdapter(host, reviews);
		View row = adapter.getView(0, null, null);
		ImageView logo = (ImageView) row.findViewById(R.id.ic_company);
		// Loading the logo for row 0 completes asynchronously.
		Backend.await(() -> logo.getDrawable() != null);
		// Passing row 0 as convertView makes the adapter reuse it for row 1, and the assertion
		// checks that it does.
		assertEquals(row, adapter.getView(1, row, null));
		assertNull(logo.getDrawable());
	}
}

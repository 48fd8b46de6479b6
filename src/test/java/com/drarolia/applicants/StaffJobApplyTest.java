/*
 * Drives the worker's job screens under Robolectric against the backend that Fixtures and TwoSides
 * set up. Each test creates a company job and opens StaffJobDeatilActivity with its job_id. It
 * then follows every launch by taking the next started intent and building that activity from it.
 * detail() waits for the title so that assertions see server data rather than empty views. next()
 * checks which activity was launched and brings it up with the very intent it was sent. Server
 * state is read back through MyHttpRequester calls, so each screen action is checked on both the
 * screen and the server.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffCompanyLocationActivity;
import com.drarolia.applicants.activity.StaffJobCompanyDeatilActivity;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.activity.StaffJobSccuessActivity;
import com.drarolia.applicants.activity.StaffJobSignupActivity;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.activity.StaffMoreJobActivity;
import com.drarolia.applicants.activity.StaffShareEmptyActivity;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.entity.CorpJudgeEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 10, 11 and 24: job detail with company, favourite and the company's other jobs; applying;
 * sharing a job.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffJobApplyTest extends AppTest {

	private static String text(Activity a, int id) {
		// A ClassCastException follows if the id names a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the job's detail as the lists do, once its data is shown. */
	private static StaffJobDeatilActivity detail(String job) {
		StaffJobDeatilActivity d = Robolectric.buildActivity(StaffJobDeatilActivity.class,
				new Intent().putExtra("job_id", job)).setup().get();
		// The title stays empty until the job's data has arrived, so waiting on it keeps later
		// assertions from reading unfilled views.
		Backend.await(() -> text(d, R.id.interset_title).length() > 0);
		return d;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so successive calls
		// see successive launches; a null result fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building the target from the launching intent gives it the same extras the source put
		// in.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void jobDetailShowsTheJobKeepsTheFavouriteAndLeadsToTheCompanyAndItsJobs() throws Exception {
		TwoSides t = new TwoSides();
		// Fixtures.newMobile makes the name unique, so this job can be picked out by name in the
		// company's job list further down.
		String name = "详情" + Fixtures.newMobile();
		String job = t.job(name);
		// A second job of the same company makes the company page count two jobs and the more-jobs
		// list hold two rows.
		String other = t.job("结算过" + Fixtures.newMobile());
		// a worker paid for the company's other job writes an evaluation of the company
		t.hire(other);
		Fixtures.call(t.host, MyHttpRequester::staffSimplePaySalary, "uid", t.staff, "job_id", other);
		// The worker is fresh, so the first type 3 record is the job just settled; its order_id is
		// what the evaluation call needs.
		JsonObject settled = Fixtures.call(t.host, MyHttpRequester::staffApplyRecord, "uid", t.staff, "type", "3",
				"page", "1").getAsJsonObject().get("list").getAsJsonArray().get(0).getAsJsonObject();
		Fixtures.call(t.host, MyHttpRequester::staffSaveEvaluation, "uid", t.staff, "order_id",
				settled.get("order_id").getAsString(), "star", "4", "content", "结算及时");

		// a tap on the company before the job's data has come does nothing
		StaffJobDeatilActivity early = Robolectric.buildActivity(StaffJobDeatilActivity.class,
				new Intent().putExtra("job_id", job)).create().get();
		early.findViewById(R.id.check_company_detail).performClick();
		// Only create() has run, so the job data cannot have arrived; the click must queue no
		// launch.
		assertNull(shadowOf(early).getNextStartedActivity());

		StaffJobDeatilActivity d = detail(job);
		assertEquals(name, text(d, R.id.interset_title));
		assertEquals("测试公司", text(d, R.id.ent_name));
		assertEquals("浙江省,杭州,西湖区", text(d, R.id.work_place));
		assertEquals("¥20/小时", text(d, R.id.m_number));
		assertEquals("时结", text(d, R.id.interset_paytype));
		// The job was made without a place limit and shows three places, none taken yet.
		assertEquals("0/3", text(d, R.id.apply_people));
		// The contact phone is held back before applying; the apply test sees the real number
		// afterwards.
		assertEquals("报名后查看", text(d, R.id.work_contact_phone));
		assertEquals("未收藏", text(d, R.id.add_favorite));

		d.findViewById(R.id.add_favorite).performClick();
		Backend.await(() -> text(d, R.id.add_favorite).equals("已收藏"));
		// The server's own flag is checked as well, not just the label.
		assertEquals("1", favourite(t, job));
		d.findViewById(R.id.add_favorite).performClick();
		// Adding takes effect at once, but removing asks first; the latest dialog is that confirm
		// sheet.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Backend.await(() -> text(d, R.id.add_favorite).equals("未收藏"));
		assertEquals("0", favourite(t, job));

		d.findViewById(R.id.check_company_map).performClick();
		StaffCompanyLocationActivity location = next(d, StaffCompanyLocationActivity.class);
		assertEquals("测试公司", text(location, R.id.location_ent_name));
		assertEquals("西湖区", text(location, R.id.location_place));
		d.findViewById(R.id.check_company_detail).performClick();
		StaffJobCompanyDeatilActivity company = next(d, StaffJobCompanyDeatilActivity.class);
		ListView judges = (ListView) company.findViewById(R.id.company_judge_listview);
		// The adapter is set only once the company's evaluations have loaded, so its presence
		// marks the page as filled.
		Backend.await(() -> judges.getAdapter() != null);
		assertEquals("测试公司", text(company, R.id.c_name));
		// Two jobs: the one shown in the detail and the settled one created above.
		assertEquals("2", text(company, R.id.c_jobcount));
		// The one evaluation is the one saved above through staffSaveEvaluation.
		assertEquals("用户评价（1条)", text(company, R.id.c_judgecount));
		assertEquals("结算及时", ((CorpJudgeEntity) judges.getAdapter().getItem(0)).getContent());

		company.findViewById(R.id.lin_more_job).performClick();
		StaffMoreJobActivity more = next(company, StaffMoreJobActivity.class);
		ListView jobs = (ListView) more.findViewById(R.id.normal_listview);
		Backend.await(() -> jobs.getAdapter() != null);
		assertEquals(2, jobs.getAdapter().getCount());
		// The list order is not assumed; the row is found by name, e.g. 0 when the first row is
		// the detail job and 1 otherwise.
		int at = name.equals(((StaffJobEntity) jobs.getAdapter().getItem(0)).getName()) ? 0 : 1;
		// performItemClick needs a row view, so one is made from the adapter for that position.
		jobs.performItemClick(jobs.getAdapter().getView(at, null, jobs), at, at);
		assertEquals(job, shadowOf(more).getNextStartedActivity().getStringExtra("job_id"));
	}

	/** Whether the staff member's job shows as favourited, as the server tells the detail screen. */
	private static String favourite(TwoSides t, String job) {
		// Reads is_favorited from staffJobInfo as the worker; the assertions above expect "1"
		// after adding and "0" after removing.
		return Fixtures.call(t.host, MyHttpRequester::staffJobInfo, "uid", t.staff, "job_id", job).getAsJsonObject()
				.get("is_favorited").getAsString();
	}
	@Test
	public void applyingSendsTheFormAndShowsTheSuccessScreen() throws Exception {
		TwoSides t = new TwoSides();
		String name = "报名" + Fixtures.newMobile();
		String job = t.job(name);
		StaffJobDeatilActivity d = detail(job);
		// Waits until a non-empty user_info is saved in preferences, because the form opened next
		// begins with the worker's own profile line.
		Backend.await(() -> SharedPreferencesUtils.getParam(d, "user_info", "").toString().length() > 0);
		d.findViewById(R.id.rightnow_apply).performClick();
		// Applying first shows a sheet; its right button opens the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.sides_dlg_right).performClick();
		StaffJobSignupActivity form = next(d, StaffJobSignupActivity.class);
		assertTrue(text(form, R.id.my_info).startsWith("我是张三，"));
		((TextView) form.findViewById(R.id.my_intro)).setText("周末有空");
		form.findViewById(R.id.btn_send_apply).performClick();
		// The form submits asynchronously; peek leaves the intent in the queue so next() can still
		// take and check it.
		Backend.await(() -> shadowOf(form).peekNextStartedActivity() != null);
		StaffJobSccuessActivity done = next(form, StaffJobSccuessActivity.class);
		assertEquals("请等待企业录用", text(done, R.id.txt_tip));
		assertEquals(name, done.getIntent().getStringExtra("job_name"));
		// The type 1 records, read on the server, now begin with this job.
		JsonObject sent = Fixtures.call(t.host, MyHttpRequester::staffApplyRecord, "uid", t.staff, "type", "1",
				"page", "1").getAsJsonObject().get("list").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(job, sent.get("job_id").getAsString());
		// now the job shows its contact phone, and going back closes the form and the detail
		assertEquals("13900000000", text(detail(job), R.id.work_contact_phone));
		// One back tap from the success screen must finish the form and the detail as well.
		done.findViewById(R.id.txt_back).performClick();
		assertTrue(done.isFinishing());
		assertTrue(form.isFinishing());
		assertTrue(d.isFinishing());
	}

	@Test
	public void applicationIsRefusedASecondTimeAndWithoutResume() throws Exception {
		TwoSides t = new TwoSides();
		String job = t.job("再报名" + Fixtures.newMobile());
		// The first application goes through TwoSides, so the form's submit below is a second one.
		t.apply(job);
		StaffJobSignupActivity form = Robolectric.buildActivity(StaffJobSignupActivity.class,
				new Intent().putExtra("job_id", job).putExtra("job_name", "再报名")).setup().get();
		form.findViewById(R.id.btn_send_apply).performClick();
		// The server refuses the repeat and the form starts nothing.
		Backend.await(() -> "您已申请过该兼职".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());

		// With a new worker account made on the host, the same form's submit is refused for
		// lacking a résumé instead.
		Fixtures.staffAccount(t.host, Fixtures.newMobile(), "123456");
		form.findViewById(R.id.btn_send_apply).performClick();
		Backend.await(() -> "请先完善简历".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void jobDetailOfAFullJobDisablesApplyingAndAGuestIsAskedToLogIn() throws Exception {
		TwoSides t = new TwoSides();
		// The second argument limits the job to one place, and the hire below fills it.
		String job = t.job("满员" + Fixtures.newMobile(), "1");
		t.hire(job);
		// Clearing uid leaves the host with no logged-in worker.
		SharedPreferencesUtils.setParam(t.host, "uid", "");
		StaffJobDeatilActivity d = detail(job);
		assertFalse(d.findViewById(R.id.rightnow_apply).isEnabled());
		assertEquals("1/1", text(d, R.id.apply_people));
		// As a guest, the favourite tap shows a sheet instead of opening another screen.
		d.findViewById(R.id.add_favorite).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void aJobIsSharedThroughWeiboQqAndWeixin() throws Exception {
		TwoSides t = new TwoSides();
		String name = "分享" + Fixtures.newMobile();
		String job = t.job(name);
		StaffJobDeatilActivity d = detail(job);

		// The title's right button opens the share sheet.
		d.findViewById(R.id.title_right_button_one).performClick();
		// Weibo sharing goes through StaffShareEmptyActivity, which carries the job name as
		// shareMsg.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
		Intent weibo = shadowOf(d).getNextStartedActivity();
		assertEquals(StaffShareEmptyActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals(name, weibo.getStringExtra("shareMsg"));
		StaffShareEmptyActivity share = Robolectric.buildActivity(StaffShareEmptyActivity.class, weibo).setup().get();
		// That screen finishes itself once sharing is done and leaves a toast behind.
		Backend.await(share::isFinishing);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

		String[] sheets = { "share_qqzone", "share_weixin", "share_pengyouquan" };
		for (String button : sheets) {
			// Resetting stops the previous round's toast from satisfying the wait at once.
			ShadowToast.reset();
			d.findViewById(R.id.title_right_button_one).performClick();
			// Button ids are looked up by their resource names, which lets one loop cover all
			// three sheet buttons.
			ShadowDialog.getLatestDialog().findViewById(d.getResources().getIdentifier(button, "id", d.getPackageName()))
					.performClick();
			Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		// the company's view of its job shares to QQ too
		t.asCorp(() -> {
			// The fromcorp extra opens the same detail screen as the company sees it.
			StaffJobDeatilActivity c = Robolectric.buildActivity(StaffJobDeatilActivity.class,
					new Intent().putExtra("job_id", job).putExtra("fromcorp", true)).setup().get();
			Backend.await(() -> text(c, R.id.interset_title).length() > 0);
			ShadowToast.reset();
			c.findViewById(R.id.title_right_button_one).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.share_qqzone).performClick();
			Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		});

		// the success screen after applying shares the same way
		StaffJobSccuessActivity done = Robolectric.buildActivity(StaffJobSccuessActivity.class,
				new Intent().putExtra("job_name", name)).setup().get();
		assertEquals("邀请小伙伴一起兼职", text(done, R.id.txt_share));
		done.findViewById(R.id.txt_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
		assertEquals(name, shadowOf(done).getNextStartedActivity().getStringExtra("shareMsg"));
	}
}

package com.drarolia.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffJobSccuessActivity;
import com.drarolia.applicants.activity.StaffSettingApplyRecordActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.imagepreview.BeautifulImageViewActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 32: a candidate's detail with evaluations and photos, favourite, invitation to a job. */
@RunWith(RobolectricTestRunner.class)
public class CorpStaffDetailTest extends AppTest {

	@Test
	public void detailFavouriteAndInvitation() throws Exception {
		Backend.start();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		String ent = Fixtures.corpAccount(from, Fixtures.newMobile(), "pw123456");
		String entToken = (String) SharedPreferencesUtils.getParam(from, "token", "");
		String worked = Fixtures.postJob(from, "发传单");
		Fixtures.postJob(from, "促销员");
		// a worker with two certificates, free on Friday afternoon and Saturday night, who did the first job
		String mobile = Fixtures.newMobile();
		SharedPreferencesUtils.setParam(from, "mode", Constants.STAFF_SYSTEM_CODE);
		Fixtures.call(from, MyHttpRequester::staffRegCode, "mobile", mobile);
		Fixtures.call(from, MyHttpRequester::staffValidCode, "accountmobile", mobile, "hash", Fixtures.smsCode(mobile));
		String picture = Fixtures.upload(from);
		JsonObject reg = Fixtures.call(from, MyHttpRequester::staffReg, "accountmobile", mobile, "password", "pw",
				"half_body", picture, "true_name", "王芳", "card_front", picture, "card_back", picture,
				"certificate1", picture, "certificate2", picture).getAsJsonObject();
		String uid = reg.get("uid").getAsString();
		String token = reg.get("private_key").getAsString();
		Fixtures.login(from, Constants.STAFF_SYSTEM_CODE, uid, token);
		Fixtures.resume(from);
		Fixtures.call(from, MyHttpRequester::staffIntent, "uid", uid, "job_category_ids", "2", "freetime",
				"0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,1,0");
		String order = Fixtures.settledOrder(from, worked, ent, entToken);
		Fixtures.call(from, MyHttpRequester::doCorpSaveEvaluation, "ent_id", ent, "order_id", order, "star", "4",
				"content", "准时认真");

		CorpStaffDetailActivity detail = Robolectric.buildActivity(CorpStaffDetailActivity.class,
				new Intent().putExtra("type", 0).putExtra("user_id", uid)).setup().get();
		TextView name = detail.findViewById(R.id.v_name);
		Backend.await(() -> "张三".equals(name.getText().toString()));
		assertEquals("用户评价(1条)", ((TextView) detail.findViewById(R.id.evaluationListCount)).getText().toString());
		ListView judges = detail.findViewById(R.id.v_judge_listview);
		assertEquals(1, judges.getAdapter().getCount());
		assertEquals("准时认真", ((TextView) judges.getAdapter().getView(0, null, judges).findViewById(R.id.txt_judge))
				.getText().toString());
		for (int id : new int[] {R.id.five_pm, R.id.six_night}) {
			assertEquals(R.drawable.regist_intent_weekday,
					shadowOf(((ImageButton) detail.findViewById(id)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(R.drawable.transparent,
				shadowOf(((ImageButton) detail.findViewById(R.id.six_pm)).getDrawable()).getCreatedFromResId());

		detail.findViewById(R.id.v_certificate2).performClick();
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(BeautifulImageViewActivity.class.getName(), preview.getComponent().getClassName());
		ArrayList<String> images = preview.getStringArrayListExtra("images");
		assertEquals(2, images.size());
		assertEquals("http://www.images.example/" + picture, images.get(1));
		assertEquals(1, preview.getIntExtra("position", 0));
		Robolectric.buildActivity(BeautifulImageViewActivity.class, preview).setup();

		TextView fav = detail.findViewById(R.id.v_fav);
		assertEquals("未收藏", fav.getText().toString());
		fav.performClick();
		Backend.await(() -> "已收藏".equals(fav.getText().toString()));
		assertEquals(uid, Fixtures.call(detail, MyHttpRequester::doCorpMyFavorite, "ent_id", ent).getAsJsonArray()
				.get(0).getAsJsonObject().get("user_id").getAsString());
		fav.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Backend.await(() -> "未收藏".equals(fav.getText().toString()));
		assertEquals(0, Fixtures.call(detail, MyHttpRequester::doCorpMyFavorite, "ent_id", ent).getAsJsonArray().size());

		// the invitation goes to one of the company's open jobs
		detail.findViewById(R.id.action_bottom).performClick();
		Dialog jobs = ShadowDialog.getLatestDialog();
		ListView list = jobs.findViewById(R.id.jobs_listview);
		Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		jobs.findViewById(R.id.btn_confirm).performClick();
		assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		jobs.findViewById(R.id.btn_confirm).performClick();
		Backend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(StaffJobSccuessActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// the worker sees it among the invitations received
		Fixtures.login(from, Constants.STAFF_SYSTEM_CODE, uid, token);
		StaffSettingApplyRecordActivity record = Robolectric.buildActivity(StaffSettingApplyRecordActivity.class).setup().get();
		ListView received = record.findViewById(R.id.refresh_listview);
		Backend.await(() -> received.getAdapter() != null && received.getAdapter().getCount() == 1);
		assertEquals("促销员", ((TextView) received.getAdapter().getView(0, null, received).findViewById(R.id.j_title))
				.getText().toString());

		// a certificate tapped before the resume has come (here it never comes) has no picture yet
		Fixtures.login(from, Constants.CORP_SYSTEM_CODE, ent, entToken);
		Backend.offline(() -> {
			CorpStaffDetailActivity early = Robolectric.buildActivity(CorpStaffDetailActivity.class,
					new Intent().putExtra("type", 0).putExtra("user_id", uid)).setup().get();
			early.findViewById(R.id.v_certificate1).performClick();
			assertEquals("图片地址为空", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(early).getNextStartedActivity());
			return null;
		});

		// no second invitation to the same job; a guest is asked to log in first
		CorpStaffDetailActivity again = Robolectric.buildActivity(CorpStaffDetailActivity.class,
				new Intent().putExtra("type", 0).putExtra("user_id", uid)).setup().get();
		again.findViewById(R.id.action_bottom).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		ListView open = second.findViewById(R.id.jobs_listview);
		Backend.await(() -> open.getAdapter() != null && open.getAdapter().getCount() == 2);
		open.performItemClick(null, 0, 0);
		second.findViewById(R.id.btn_confirm).performClick();
		Backend.await(() -> "已邀请过该求职者".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		SharedPreferencesUtils.setParam(from, "uid", "");
		again.findViewById(R.id.v_fav).performClick();
		assertEquals("请登录/注册，体验更多功能",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sides_dlg_message)).getText().toString());
	}
}

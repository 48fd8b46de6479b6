package com.drarolia.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMsgKefuActivity;
import com.drarolia.applicants.activity.StaffSettingJudgeManageActivity;
import com.drarolia.applicants.activity.StaffSettingMoreActivity;
import com.drarolia.applicants.activity.StaffSettingMyWalletActivity;
import com.drarolia.applicants.activity.StaffSettingPswManageActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpModifyInfoActivity;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.activity.CorpSettingMyFavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 40: the company's settings page, its links and the password change in company mode. */
@RunWith(RobolectricTestRunner.class)
public class CorpSettingTest extends AppTest {
	private Activity from;

	@Before
	public void setUp() {
		Backend.start();
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsPageAndLinks() throws Exception {
		String ent = Fixtures.corpAccount(from, Fixtures.newMobile(), "pw123456");
		String entToken = (String) SharedPreferencesUtils.getParam(from, "token", "");
		String job = Fixtures.postJob(from, "发传单");
		// a worker rates the company four stars
		String uid = Fixtures.staffAccount(from, Fixtures.newMobile(), "pw123456");
		String token = (String) SharedPreferencesUtils.getParam(from, "token", "");
		Fixtures.resume(from);
		String order = Fixtures.settledOrder(from, job, ent, entToken);
		Fixtures.login(from, Constants.STAFF_SYSTEM_CODE, uid, token);
		Fixtures.call(from, MyHttpRequester::staffSaveEvaluation, "uid", uid, "order_id", order, "star", "4",
				"content", "工资准时");
		Fixtures.login(from, Constants.CORP_SYSTEM_CODE, ent, entToken);
		SharedPreferencesUtils.setParam(from, "city", "杭州");

		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class).setup().get();
		main.findViewById(R.id.rb_setting).performClick();
		TextView name = main.findViewById(R.id.ent_name);
		Backend.await(() -> "测试公司".equals(name.getText().toString()));
		assertEquals(R.drawable.corp_logo_1, resId(main.findViewById(R.id.ent_logo)));
		assertEquals(R.drawable.leval_four, resId(main.findViewById(R.id.ent_level)));

		Class<?>[] next = {CorpModifyInfoActivity.class, StaffSettingMyWalletActivity.class,
				CorpSettingJobManageActivity.class, StaffSettingJudgeManageActivity.class,
				CorpSettingMyFavoriteActivity.class, StaffSettingPswManageActivity.class, StaffMsgKefuActivity.class,
				StaffSettingMoreActivity.class};
		int[] links = {R.id.panel_vitae, R.id.setting_my_wallet, R.id.setting_apply_record, R.id.setting_judge_manage,
				R.id.setting_my_favorite, R.id.setting_psw_manage, R.id.setting_feedback, R.id.setting_more_set};
		for (int i = 0; i < links.length; i++) {
			main.findViewById(links[i]).performClick();
			assertEquals(next[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// a logo changed in the company info comes back on the page
		main.findViewById(R.id.panel_vitae).performClick();
		Intent modify = shadowOf(main).getNextStartedActivity();
		Fixtures.call(from, MyHttpRequester::doCorpSaveVitae, "ent_id", ent, "attach_logo_ico", "5", "ent_address",
				"杭州市西湖区", "phone", "057188888888", "mobile", "13900000000", "intro", "");
		shadowOf(main).receiveResult(modify, 200, new Intent().putExtra("isChange", true));
		Backend.await(() -> resId(main.findViewById(R.id.ent_logo)) == R.drawable.corp_logo_5);
		// an uploaded logo is loaded from the image host
		String logo = Fixtures.upload(from);
		Fixtures.call(from, MyHttpRequester::doCorpSaveVitae, "ent_id", ent, "attach_logo_ico", logo, "ent_address",
				"杭州市西湖区", "phone", "057188888888", "mobile", "13900000000", "intro", "");
		main.findViewById(R.id.panel_vitae).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 200, new Intent().putExtra("isChange", true));
		ImageView shown = main.findViewById(R.id.ent_logo);
		Backend.await(() -> shown.getDrawable() != null
				&& shown.getDrawable().getClass().getEnclosingClass() == CircleBitmapDisplayer.class);
	}

	@Test
	public void passwordChangeInCompanyMode() throws Exception {
		String mobile = Fixtures.newMobile();
		Fixtures.corpAccount(from, mobile, "pw123456");
		StaffSettingPswManageActivity psw = Robolectric.buildActivity(StaffSettingPswManageActivity.class).setup().get();
		psw.findViewById(R.id.regist_getvcode).performClick();
		Backend.await(() -> "验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		String code = Fixtures.smsCode(mobile);
		((EditText) psw.findViewById(R.id.old_psw)).setText("wrong");
		((EditText) psw.findViewById(R.id.new_psw)).setText("new123456");
		((EditText) psw.findViewById(R.id.new_pswagain)).setText("new12345");
		((EditText) psw.findViewById(R.id.regist_code)).setText(code);
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) psw.findViewById(R.id.new_pswagain)).setText("new123456");
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		Backend.await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(psw.isFinishing());
		((EditText) psw.findViewById(R.id.old_psw)).setText("pw123456");
		((EditText) psw.findViewById(R.id.regist_code)).setText("0" + code);
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) psw.findViewById(R.id.regist_code)).setText(code);
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		Backend.await(psw::isFinishing);
		assertTrue(Fixtures.call(from, MyHttpRequester::doCorpLogin, "mobile", mobile, "password", "new123456")
				.getAsJsonObject().has("private_key"));
	}
}

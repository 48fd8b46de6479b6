/*
 * Covers the company side's account screens under Robolectric against the in-process backend. One
 * test covers registration up to the profile screen with pictures, one covers the checks that
 * refuse bad input, and two cover login and logout. The registration helper reaches the
 * registration screen the way a user does. From there, verify sends and types the SMS code and
 * returns the intent of the next screen. pickPicture feeds a real PNG through the picker and crop
 * results. toastAfterClick clears earlier toasts before it clicks, so each returned text belongs
 * to that click alone.
 */
package com.drarolia.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.StaffRegistActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpLoginActivity;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpPerfectInfoActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27 and 28: a company registers and completes its info, logs in and out. */
@RunWith(RobolectricTestRunner.class)
public class CorpAccountTest extends AppTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * Puts text in the EditText with that id on the given screen.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toastAfterClick(Activity a, int id) {
		// Clearing the shadow's toasts first stops an older toast from satisfying the wait below.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The registration screen in company mode, opened from the company login screen. */
	private StaffRegistActivity registration() {
		ChooseEnterActivity choose = Robolectric.buildActivity(ChooseEnterActivity.class).setup().get();
		// someone logged in before: the company side opens on its login screen
		SharedPreferencesUtils.setParam(choose, "uid", "1");
		choose.findViewById(R.id.enter_company).performClick();
		CorpLoginActivity login = Robolectric.buildActivity(CorpLoginActivity.class,
				shadowOf(choose).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.login_register).performClick();
		StaffRegistActivity regist = Robolectric.buildActivity(StaffRegistActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// The title proves the shared registration screen opened in company mode.
		assertEquals("企业注册", ((TextView) regist.findViewById(R.id.title_text)).getText().toString());
		return regist;
	}

	/** Sends the code, types it and registers; returns the screen that the registration screen opened. */
	private Intent verify(StaffRegistActivity regist, String mobile) {
		type(regist, R.id.regist_phoneNum, mobile);
		assertEquals("验证码已发送，请耐心等待", toastAfterClick(regist, R.id.regist_getvcode));
		// Fixtures.smsCode reads the code the backend issued for that mobile.
		type(regist, R.id.regist_vcode, Fixtures.smsCode(mobile));
		type(regist, R.id.regist_psw, "pw123456");
		((CheckBox) regist.findViewById(R.id.check_protocol)).setChecked(true);
		regist.findViewById(R.id.btn_regist).performClick();
		// Registration answers asynchronously; peek waits without taking the intent, which the
		// next line consumes.
		Backend.await(() -> shadowOf(regist).peekNextStartedActivity() != null);
		return shadowOf(regist).getNextStartedActivity();
	}

	/** A picture through the photo sheet, the picker and the crop, as a user picks it. */
	private static void pickPicture(CorpPerfectInfoActivity info, int id) throws Exception {
		info.findViewById(id).performClick();
		// The sheet's take_photo button starts the picker; the file is named after the view id so
		// each picture is its own file.
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		File picked = new File(info.getCacheDir(), id + ".png");
		FileOutputStream out = new FileOutputStream(picked);
		// A small 20 by 12 PNG is written so the picker result points at a real, readable image.
		Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent pick = shadowOf(info).getNextStartedActivity();
		// The picker's result carries the file URI; the screen then starts the crop, whose result
		// returns the path.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picked.getPath()));
	}

	@Test
	public void registerAndCompleteCompanyInfo() throws Exception {
		String mobile = Fixtures.newMobile();
		Intent next = verify(registration(), mobile);
		assertEquals(CorpPerfectInfoActivity.class.getName(), next.getComponent().getClassName());
		CorpPerfectInfoActivity info = Robolectric.buildActivity(CorpPerfectInfoActivity.class, next).setup().get();
		assertEquals(mobile, ((EditText) info.findViewById(R.id.corp_phone)).getText().toString());
		// a default logo, then the company's own in its place
		((GridView) info.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		pickPicture(info, R.id.image_corp_logo);
		pickPicture(info, R.id.image_id2);
		type(info, R.id.corp_name, "西湖科技");
		type(info, R.id.corp_address, "杭州市西湖区");
		type(info, R.id.corp_cell, "057188888888");
		// without a connection the upload fails; a second tap uploads and registers
		Backend.offline(() -> {
			// Offline, the upload fails and the toast ends with the upload failure text; the block
			// returns null only because offline needs a result.
			assertTrue(toastAfterClick(info, R.id.btn_regist_confirm).endsWith("上传失败"));
			return null;
		});
		assertEquals("注册成功", toastAfterClick(info, R.id.btn_regist_confirm));
		// The latest dialog is the success dialog, kept for its button below.
		Dialog done = ShadowDialog.getLatestDialog();
		String uid = (String) SharedPreferencesUtils.getParam(info, "uid", "");
		// doCorpEditVitae given ent_id returns the saved profile, read straight from the server.
		JsonObject saved = Fixtures.call(info, MyHttpRequester::doCorpEditVitae, "ent_id", uid).getAsJsonObject();
		assertEquals("西湖科技", saved.get("ent_name").getAsString());
		assertTrue(saved.get("attach_logo_ico").getAsString().endsWith(".png"));
		assertTrue(saved.get("attach_third").getAsString().endsWith(".png"));
		// The logo and the licence are stored as two files.
		assertFalse(saved.get("attach_third").equals(saved.get("attach_logo_ico")));
		assertEquals(mobile, saved.get("mobile").getAsString());

		// The dialog's right button goes to the login screen and closes the profile screen.
		done.findViewById(R.id.sides_dlg_right).performClick();
		assertEquals(CorpLoginActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
	}

	@Test
	public void registrationRefusals() throws Exception {
		StaffRegistActivity regist = registration();
		String mobile = Fixtures.newMobile();
		type(regist, R.id.regist_phoneNum, mobile);
		regist.findViewById(R.id.regist_getvcode).performClick();
		Backend.await(() -> "验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		type(regist, R.id.regist_psw, "pw123456");
		assertEquals("请填写验证码", toastAfterClick(regist, R.id.btn_regist));
		// Picks a code that is surely wrong: 111111 if the real code is 000000, otherwise 000000.
		type(regist, R.id.regist_vcode, "000000".equals(Fixtures.smsCode(mobile)) ? "111111" : "000000");
		((CheckBox) regist.findViewById(R.id.check_protocol)).setChecked(false);
		// The protocol refusal comes before the wrong code is found, so the agreement is checked
		// before the code.
		assertEquals("请阅读《Easy兼职使用协议》、《Easy兼职相关条款及注意事项》", toastAfterClick(regist, R.id.btn_regist));
		((CheckBox) regist.findViewById(R.id.check_protocol)).setChecked(true);
		assertEquals("验证码错误", toastAfterClick(regist, R.id.btn_regist));
		// Neither refusal opened a screen.
		assertNull(shadowOf(regist).getNextStartedActivity());

		// verify sends a fresh code on the same screen and registers with it.
		CorpPerfectInfoActivity info = Robolectric.buildActivity(CorpPerfectInfoActivity.class, verify(regist, mobile))
				.setup().get();
		type(info, R.id.corp_name, "西湖科技");
		type(info, R.id.corp_address, "杭州市西湖区");
		type(info, R.id.corp_cell, "057188888888");
		// No logo is chosen yet.
		assertEquals("请选择企业logo", toastAfterClick(info, R.id.btn_regist_confirm));
		// a second tap on the chosen default logo takes it back
		GridView grid = info.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		// A second tap on the same default logo clears the choice.
		grid.performItemClick(null, 0, 0);
		assertEquals("请选择企业logo", toastAfterClick(info, R.id.btn_regist_confirm));
		grid.performItemClick(null, 0, 0);
		// With a logo chosen, the missing licence is reported.
		assertEquals("请选择营业执照", toastAfterClick(info, R.id.btn_regist_confirm));
		type(info, R.id.corp_cell, "");
		// The licence is still missing, yet the empty phone is reported, so the phone check comes
		// before the licence check.
		assertEquals("请填写企业固定电话", toastAfterClick(info, R.id.btn_regist_confirm));

		// a registered mobile gets no second code
		StaffRegistActivity again = registration();
		// The mobile is registered through fixtures, so asking the server for a code is refused.
		Fixtures.corpAccount(again, mobile = Fixtures.newMobile(), "pw");
		type(again, R.id.regist_phoneNum, mobile);
		assertEquals("该手机号已注册", toastAfterClick(again, R.id.regist_getvcode));
	}

	@Test
	public void logInAndOut() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		String mobile = Fixtures.newMobile();
		String uid = Fixtures.corpAccount(from, mobile, "pw123456");
		// Clearing the token lets the later check prove that login wrote a new one.
		SharedPreferencesUtils.setParam(from, "token", "");
		SharedPreferencesUtils.setParam(from, "city", "杭州");
		CorpLoginActivity login = Robolectric.buildActivity(CorpLoginActivity.class).setup().get();
		// no Weixin sign-in for companies
		assertEquals(View.GONE, login.findViewById(R.id.login_weixin).getVisibility());
		// Checks run in order: mobile, then password, then the server's answer.
		assertEquals("请输入手机号码呢", toastAfterClick(login, R.id.btn_login));
		type(login, R.id.login_phoneNum, mobile);
		assertEquals("请输入密码", toastAfterClick(login, R.id.btn_login));
		type(login, R.id.login_password, "wrong");
		assertEquals("手机号或密码错误", toastAfterClick(login, R.id.btn_login));
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.login_password, "pw123456");
		login.findViewById(R.id.btn_login).performClick();
		Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(CorpMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, SharedPreferencesUtils.getParam(login, "uid", ""));
		assertFalse(((String) SharedPreferencesUtils.getParam(login, "token", "")).isEmpty());

		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class, next).setup().get();
		// Index 3 is the settings tab that holds the exit button.
		main.mViewPager.setCurrentItem(3, false);
		main.findViewById(R.id.setting_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sheet_confirm).performClick();
		Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(CorpLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SharedPreferencesUtils.getParam(main, "token", ""));
		// Backend.start() is called here to reach the backend and check that logout reached the
		// server and succeeded.
		assertTrue(Backend.start().log().contains("/enterprise/logout -> 0 success："));
	}

	@Test
	public void loginWaitsForThePushId() throws Exception {
		CorpLoginActivity login = Robolectric.buildActivity(CorpLoginActivity.class).setup().get();
		// With no push registration id the login waits; after two seconds it gives up with the
		// network error toast, closes its dialog and opens nothing.
		SharedPreferencesUtils.setParam(login, "Registration_Id", "");
		type(login, R.id.login_phoneNum, Fixtures.newMobile());
		type(login, R.id.login_password, "pw");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

/*
 * Drives the staff account screens under Robolectric against the test backend, clicking real views
 * and checking the toasts, dialogs and started intents that each step produces. Accounts are
 * seeded through Fixtures, and the screens share state through the preference keys "uid", "token",
 * "mode" and "Registration_Id", so tests set or clear these before acting. The helpers type, tap,
 * next, await and photo play the user's input and follow screen changes; await and photo are also
 * used by StaffCentreTest. The static lastTap spans test methods, so every tap made through tap
 * keeps clear of the screens' double-tap guard.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.GuideActivity;
import com.drarolia.applicants.activity.StaffFindPswActivity;
import com.drarolia.applicants.activity.StaffIntentActivity;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffPerfectInfoActivity;
import com.drarolia.applicants.activity.StaffRegistActivity;
import com.drarolia.applicants.activity.StaffSettingPswManageActivity;
import com.drarolia.applicants.activity.StaffWeixinBindActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Staff jobs 1-6: the start and side chooser, registering, logging in and out (and the re-login
 * sheet), Weixin log-in and binding, resetting and changing the password.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffAccountTest extends AppTest {
	/**
	 * Toast shown once an SMS code request is accepted; tests wait for it before fetching the code
	 * with Fixtures.smsCode.
	 */
	private static final String SENT = "验证码已发送，请耐心等待";
	/**
	 * Wall-clock time of the previous tap call, kept static so the spacing also holds from one
	 * test method to the next.
	 */
	private static long lastTap;

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void guideLastPageChoosesStaffSide() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.enter_staff).performClick();
		assertEquals(StaffMainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertEquals(Constants.STAFF_SYSTEM_CODE, SharedPreferencesUtils.getParam(guide, "mode", 0));
		// Choosing the staff side must start the main screen, store the staff code under "mode"
		// and finish the guide.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void chooserSendsAKnownUserToTheSidesLogin() {
		ChooseEnterActivity chooser = Robolectric.buildActivity(ChooseEnterActivity.class).setup().get();
		// A non-empty uid makes the user a known one, so the company button leads to the corp
		// log-in and stores the corp code.
		SharedPreferencesUtils.setParam(chooser, "uid", "7");
		chooser.findViewById(R.id.enter_company).performClick();
		assertEquals(CorpLoginActivity.class.getName(), next(chooser).getComponent().getClassName());
		assertEquals(Constants.CORP_SYSTEM_CODE, SharedPreferencesUtils.getParam(chooser, "mode", 0));
	}

	@Test
	public void registerWithSmsCodeAndPhotos() throws Exception {
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "mode", Constants.STAFF_SYSTEM_CODE);
		StaffRegistActivity reg = Robolectric.buildActivity(StaffRegistActivity.class).setup().get();
		String mobile = Fixtures.newMobile();
		type(reg, R.id.regist_phoneNum, mobile);
		reg.findViewById(R.id.regist_getvcode).performClick();
		// The sent-toast shows the server accepted the code request for this fresh mobile.
		Backend.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.regist_psw, "pw123456");
		((CheckBox) reg.findViewById(R.id.check_protocol)).setChecked(true);
		reg.findViewById(R.id.btn_regist).performClick();
		// An empty code is rejected before any request is made, so the toast is read right after
		// the click without waiting.
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
		String code = Fixtures.smsCode(mobile);
		// Picks a code certain to differ from the real one: "111111" when the real code is
		// "000000", otherwise "000000".
		type(reg, R.id.regist_vcode, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.btn_regist).performClick();
		Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code must leave the user on the registration screen with nothing started.
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.regist_vcode, code);
		reg.findViewById(R.id.btn_regist).performClick();
		Intent next = await(reg);
		assertEquals(StaffPerfectInfoActivity.class.getName(), next.getComponent().getClassName());

		// Building with the captured intent hands over its extras, which is how the registered
		// mobile shows in the phone field.
		StaffPerfectInfoActivity info = Robolectric.buildActivity(StaffPerfectInfoActivity.class, next).setup().get();
		assertEquals(mobile, ((TextView) info.findViewById(R.id.regist_phoneNum)).getText().toString());
		type(info, R.id.regist_name, "李雷");
		info.findViewById(R.id.btn_regist_confirm).performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
		photo(info, R.id.image_head);
		photo(info, R.id.image_id_front);
		info.findViewById(R.id.btn_regist_confirm).performClick();
		// With head and ID front photos set, the check moves on to the missing back photo, so the
		// photos are checked in that order.
		assertEquals("请上传身份证背面照", ShadowToast.getTextOfLatestToast());
		photo(info, R.id.image_id_negative_side);
		info.findViewById(R.id.btn_regist_confirm).performClick();
		assertEquals(StaffIntentActivity.class.getName(), await(info).getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The uid stored on success is used to read the profile back from the server, so the name
		// must have reached the backend and not just the screen.
		String uid = (String) SharedPreferencesUtils.getParam(info, "uid", "");
		assertEquals("李雷", Fixtures.call(info, MyHttpRequester::staffUserCenter, "uid", uid).getAsJsonObject()
				.get("name").getAsString());
	}

	@Test
	public void loginAndLogout() throws Exception {
		StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
		String mobile = Fixtures.newMobile();
		Fixtures.staffAccount(login, mobile, "pw123456");
		Fixtures.resume(login);
		// Session keys are emptied after seeding, so the later non-empty token can only come from
		// this log-in.
		SharedPreferencesUtils.setParam(login, "uid", "");
		SharedPreferencesUtils.setParam(login, "token", "");
		type(login, R.id.login_phoneNum, mobile);
		type(login, R.id.login_password, "wrong");
		// tap rather than performClick, because a second log-in tap inside the guard window would
		// be dropped.
		tap(login.findViewById(R.id.btn_login));
		Backend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.login_password, "pw123456");
		tap(login.findViewById(R.id.btn_login));
		Intent main = await(login);
		assertEquals(StaffMainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(((String) SharedPreferencesUtils.getParam(login, "token", "")).isEmpty());

		StaffMainActivity home = Robolectric.buildActivity(StaffMainActivity.class, main).setup().get();
		// Tab index 3 holds the name line; waiting for it ensures the profile request finished
		// before logging out.
		home.mViewPager.setCurrentItem(3, false);
		TextView namePhone = home.findViewById(R.id.staff_name_phone);
		Backend.await(() -> namePhone.getText().toString().startsWith("张三 | "));
		home.findViewById(R.id.setting_exit).performClick();
		// Logging out needs the confirm button of the exit sheet.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sheet_confirm).performClick();
		assertEquals(StaffLoginActivity.class.getName(), await(home).getComponent().getClassName());
		// The default "x" tells an empty stored token apart from a removed key, so logout must
		// write "" for the assertion to pass.
		assertEquals("", SharedPreferencesUtils.getParam(home, "token", "x"));
	}

	@Test
	public void expiredLoginAsksToLogInAgain() throws Exception {
		StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
		String mobile = Fixtures.newMobile();
		Fixtures.staffAccount(login, mobile, "pw123456");
		Fixtures.resume(login);
		// logged in on another device: the token kept here is an old one now
		Fixtures.call(login, MyHttpRequester::staffLogin, "mobile", mobile, "password", "pw123456");
		// Built without an intent; showing the tab makes a request with the stale token, which
		// brings up the re-login sheet.
		StaffMainActivity home = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		home.mViewPager.setCurrentItem(3, false);
		// Waits for a dialog that has the message view, since the latest dialog can be another one
		// without it.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sides_dlg_message) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("登录超时，请重新登录", ((TextView) sheet.findViewById(R.id.sides_dlg_message)).getText().toString());
		sheet.findViewById(R.id.sides_dlg_right).performClick();
		// The start is expected straight after the click, so next is read without waiting for the
		// server.
		Intent again = next(home);
		assertEquals(StaffLoginActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(again.getBooleanExtra("isLogout", false));
		assertTrue(home.isFinishing());
	}

	@Test
	public void weixinLoginBindsAnAccount() throws Exception {
		StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
		String mobile = Fixtures.newMobile();
		Fixtures.staffAccount(login, mobile, "pw123456");
		// Session keys are cleared so the Weixin log-in starts from a logged-out state.
		SharedPreferencesUtils.setParam(login, "uid", "");
		SharedPreferencesUtils.setParam(login, "token", "");
		tap(login.findViewById(R.id.login_weixin));
		Intent bind = await(login);
		assertEquals(StaffWeixinBindActivity.class.getName(), bind.getComponent().getClassName());
		// An unbound Weixin account leads to the bind screen, which carries weixin_unionid, with a
		// toast asking to complete the details.
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

		StaffWeixinBindActivity binder = Robolectric.buildActivity(StaffWeixinBindActivity.class, bind).setup().get();
		type(binder, R.id.regist_phoneNum, mobile);
		type(binder, R.id.regist_psw, "wrong");
		tap(binder.findViewById(R.id.btn_register_now));
		// Register-now must pass the same weixin_unionid on, so a new account can still be tied to
		// this Weixin account.
		assertEquals(bind.getStringExtra("weixin_unionid"), next(binder).getStringExtra("weixin_unionid"));
		tap(binder.findViewById(R.id.btn_bind_confirm));
		// A wrong password fails the bind and keeps the user on the bind screen.
		Backend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(binder, R.id.regist_psw, "pw123456");
		tap(binder.findViewById(R.id.btn_bind_confirm));
		assertEquals(StaffMainActivity.class.getName(), await(binder).getComponent().getClassName());
		// The uid is read through the log-in screen because the preferences are shared app-wide.
		String uid = (String) SharedPreferencesUtils.getParam(login, "uid", "");
		assertFalse(uid.isEmpty());

		// bound now: the next Weixin log-in goes straight in
		SharedPreferencesUtils.setParam(login, "uid", "");
		tap(login.findViewById(R.id.login_weixin));
		assertEquals(StaffMainActivity.class.getName(), await(login).getComponent().getClassName());
		assertEquals(uid, SharedPreferencesUtils.getParam(login, "uid", ""));
	}

	@Test
	public void weixinLoginWaitsForThePushIdAndSurvivesRecreation() throws Exception {
		ActivityController<StaffLoginActivity> screen = Robolectric.buildActivity(StaffLoginActivity.class).setup();
		StaffLoginActivity login = screen.get();
		SharedPreferencesUtils.setParam(login, "uid", "");
		// With no push id stored, the Weixin log-in cannot go ahead.
		SharedPreferencesUtils.setParam(login, "Registration_Id", "");
		tap(login.findViewById(R.id.login_weixin));
		shadowOf(Looper.getMainLooper()).idle();
		// idle runs posted work, then idleFor moves the clock on two seconds so the delayed
		// give-up runs, showing the network error and hiding the tips dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(login.weixinTipsDialog.getDialog().isShowing());

		// the screen is recreated while the user is in Weixin; the new one takes the answer on
		// (to binding, or to the main screen if an earlier test bound this Weixin account)
		SharedPreferencesUtils.setParam(login, "Registration_Id", JPushInterface.getRegistrationID(login));
		tap(login.findViewById(R.id.login_weixin));
		// recreate rebuilds the screen on the same controller while the reply is pending, and
		// await watches the new instance, so the reply must reach it.
		StaffLoginActivity again = screen.recreate().get();
		String next = await(again).getComponent().getClassName();
		// The class name is the failure message, showing which screen was started instead.
		assertTrue(next, next.equals(StaffWeixinBindActivity.class.getName())
				|| next.equals(StaffMainActivity.class.getName()));
	}

	@Test
	public void resetForgottenPasswordInBothModes() throws Exception {
		StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
		String staff = Fixtures.newMobile();
		Fixtures.staffAccount(login, staff, "old12345");
		String corp = Fixtures.newMobile();
		Fixtures.corpAccount(login, corp, "old12345");
		// One pass per side; the stored mode selects whose password the same screen resets, and
		// only the staff pass tries a wrong code.
		for (int mode : new int[] {Constants.STAFF_SYSTEM_CODE, Constants.CORP_SYSTEM_CODE}) {
			String mobile = mode == Constants.STAFF_SYSTEM_CODE ? staff : corp;
			SharedPreferencesUtils.setParam(login, "mode", mode);
			StaffFindPswActivity find = Robolectric.buildActivity(StaffFindPswActivity.class).setup().get();
			type(find, R.id.regist_phoneNum, mobile);
			find.findViewById(R.id.regist_getvcode).performClick();
			Backend.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
			String code = Fixtures.smsCode(mobile);
			type(find, R.id.regist_psw, "new12345");
			type(find, R.id.regist_confirmagain, "new12345");
			if (mode == Constants.STAFF_SYSTEM_CODE) {
				// a wrong code closes the dialog but leaves the screen open and the password as it was
				type(find, R.id.regist_vcode, code.equals("000000") ? "111111" : "000000");
				find.findViewById(R.id.btn_regist_confirm).performClick();
				// Waits for the shared tips dialog to close, then lets two more seconds of delayed
				// work run before checking the screen stayed open.
				Backend.await(() -> !MyHttpRequester.getTipsDialog().getDialog().isShowing());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				assertFalse(find.isFinishing());
			}
			type(find, R.id.regist_vcode, code);
			find.findViewById(R.id.btn_regist_confirm).performClick();
			// Each poll advances the looper 100 ms, so a finish posted with a delay after success
			// can run.
			Backend.await(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return find.isFinishing();
			});
			assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
			// Logging in with the new password through that side's own log-in confirms the reset
			// reached the server.
			Fixtures.call(login, mode == Constants.STAFF_SYSTEM_CODE ? MyHttpRequester::staffLogin
					: MyHttpRequester::doCorpLogin, "mobile", mobile, "password", "new12345");
		}
	}

	@Test
	public void changePassword() throws Exception {
		StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
		String mobile = Fixtures.newMobile();
		Fixtures.staffAccount(login, mobile, "old12345");
		StaffSettingPswManageActivity psw = Robolectric.buildActivity(StaffSettingPswManageActivity.class).setup().get();
		// No mobile is typed; the code goes to the account just created, since
		// Fixtures.smsCode(mobile) returns it.
		psw.findViewById(R.id.regist_getvcode).performClick();
		Backend.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		type(psw, R.id.old_psw, "wrong");
		type(psw, R.id.new_psw, "new12345");
		type(psw, R.id.new_pswagain, "new54321");
		type(psw, R.id.regist_code, Fixtures.smsCode(mobile));
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		// The mismatch is reported even though the old password is also wrong, so this check runs
		// before the server is asked.
		assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(psw, R.id.new_pswagain, "new12345");
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		// With matching new passwords the server rejects the old password, and the screen stays
		// open.
		Backend.await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(psw.isFinishing());
		type(psw, R.id.old_psw, "old12345");
		psw.findViewById(R.id.btn_modpsw_confirm).performClick();
		// Finishing the screen is the sign of success; the log-in below then proves the new
		// password works.
		Backend.await(() -> psw.isFinishing());
		Fixtures.call(login, MyHttpRequester::staffLogin, "mobile", mobile, "password", "new12345");
	}

	/**
	 * setText changes the field in one step, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Intent next(Activity a) {
		// Robolectric removes the intent it returns, so each started screen is seen once; null
		// when none is pending.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The next screen the activity starts, once the server has answered. */
	static Intent await(Activity a) {
		// A one-element array, because the lambda can only capture effectively final locals and
		// the intent it removes must not be lost.
		final Intent[] next = new Intent[1];
		Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A tap that the screens' guard against double taps (800 ms, real time) lets through. */
	private static void tap(View v) throws InterruptedException {
		// Sleeps for whatever is left of 850 ms since the last tap, 50 ms over the guard: 300 ms
		// after a tap it sleeps 550 ms, and the first tap (lastTap 0) does not sleep.
		Thread.sleep(Math.max(0, lastTap + 850 - System.currentTimeMillis()));
		lastTap = System.currentTimeMillis();
		v.performClick();
	}

	/** Gives the view a picture through the photo sheet, the gallery and the crop screen's answer. */
	static void photo(Activity a, int viewId) throws Exception {
		a.findViewById(viewId).performClick();
		// take_photo on the photo sheet starts the picker whose result is given below.
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		Intent pick = next(a);
		// A 16x16 PNG is written to the cache dir, with nanoTime in its name so repeated calls
		// never share a file.
		File f = new File(a.getCacheDir(), "pick_" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picker answers with the file's URI, which makes the screen start the crop screen
		// read by the next call to next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// CropImageActivity answers with result code 2 and the "path" of the saved crop
		shadowOf(a).receiveResult(next(a), 2, new Intent().putExtra("path", f.getPath()));
	}
}

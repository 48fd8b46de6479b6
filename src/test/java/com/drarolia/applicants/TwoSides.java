/*
 * Gives the staff tests a company and a staff member who share one host activity and one set of
 * login preferences. The constructor registers both through Fixtures and saves each token right
 * after its account is made. Every company step goes through asCorp, which swaps the company's
 * login into the preferences and always restores the staff login, so code run between steps acts
 * as the staff member. The steps build on one another: a job is posted before hire or invite, and
 * recharge comes before payWage so that the company's balance covers the wage.
 */
package com.drarolia.applicants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.common.Constants;
import com.drarolia.common.alipay.PayUtil;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test support for the staff records, evaluations and wallet: a company and a staff member with a
 * resume, registered through the app's requester, and the company's steps (posting, inviting,
 * hiring) taken as the company. Between steps the preferences hold the staff member's login.
 */
final class TwoSides {
	/**
	 * This single activity serves as the context for every requester call and preference write
	 * made here.
	 */
	final Activity host;
	final String corp;
	final String corpToken;
	final String staff;
	final String staffToken;

	TwoSides() throws Exception {
		// The server must be running before any account is registered.
		Backend.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		corp = Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		// token() reads whatever login the preferences hold at that moment, so it has to run
		// straight after each registration, before the next account overwrites it.
		corpToken = token();
		staff = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		// The resume is made while the staff member is the one logged in, so it belongs to that
		// account.
		Fixtures.resume(host);
		staffToken = token();
	}

	private String token() {
		return (String) SharedPreferencesUtils.getParam(host, "token", "");
	}

	/**
	 * The mode, uid and token are written together so that the preferences never mix one side's id
	 * with the other side's token.
	 */
	private void login(int mode, String uid, String token) {
		SharedPreferencesUtils.setParam(host, "mode", mode);
		SharedPreferencesUtils.setParam(host, "uid", uid);
		SharedPreferencesUtils.setParam(host, "token", token);
	}

	/** Runs one step logged in as the company, then logs the staff member back in. */
	void asCorp(Runnable step) {
		login(Constants.CORP_SYSTEM_CODE, corp, corpToken);
		try {
			step.run();
		} finally {
			login(Constants.STAFF_SYSTEM_CODE, staff, staffToken);
		}
	}

	/** The company posts an hourly job (20 per hour, 09:00 to 17:00, three places); returns its id. */
	String job(String name) {
		return job(name, "3");
	}

	String job(String name, String places) {
		// A one-element array carries the id out of the lambda, which cannot assign a local
		// variable.
		String[] id = new String[1];
		// The reply is an array whose first element holds the new job_id. The job is in area
		// 330106 for the single day 2030-01-01, with hourly pay 20 and need_number taken from
		// places.
		asCorp(() -> id[0] = Fixtures.call(host, MyHttpRequester::doCorpAddJob, "ent_id", corp, "province_id",
				"330000", "city_id", "330100", "area_id", "330106", "name", name, "category_id", "1", "need_sex", "0",
				"hourly_pay", "20", "money", "0", "settlement_type", "1", "need_number", places,
				"need_education_id", "1", "time_start", "2030-01-01 09:00", "time_end", "2030-01-01 17:00",
				"work_time", "1,0,0,0", "content", "发传单", "contacts", "李四", "phone", "13900000000")
				.getAsJsonArray().get(0).getAsJsonObject().get("job_id").getAsString());
		return id[0];
	}

	void apply(String job) {
		Fixtures.call(host, MyHttpRequester::staffApplyJob, "uid", staff, "job_id", job);
	}

	void invite(String job) {
		asCorp(() -> Fixtures.call(host, MyHttpRequester::doCorpSendInvitation, "ent_id", corp, "uid", staff,
				"job_id", job));
	}

	/** The staff member applies and the company takes them on. */
	void hire(String job) {
		apply(job);
		// agree "1" accepts the application that apply just filed; without that application there
		// would be nothing to agree to.
		asCorp(() -> Fixtures.call(host, MyHttpRequester::doCorpApplyAgree, "ent_id", corp, "uid", staff,
				"job_id", job, "agree", "1"));
	}

	/** Another staff member with a resume applies and is taken on; this one stays logged in. */
	void hireAnother(String job) throws Exception {
		String other = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		Fixtures.resume(host);
		Fixtures.call(host, MyHttpRequester::staffApplyJob, "uid", other, "job_id", job);
		asCorp(() -> Fixtures.call(host, MyHttpRequester::doCorpApplyAgree, "ent_id", corp, "uid", other,
				"job_id", job, "agree", "1"));
	}

	/**
	 * The company tops up its balance: a recharge order, paid through the app's PayUtil with the
	 * billing stand-in set to paid for this call only, as CorpRechargeActivity pays it.
	 */
	void recharge(String amount) {
		asCorp(() -> {
			JsonObject order = Fixtures.call(host, MyHttpRequester::doCorpCreateRechargeOrder, "ent_id", corp,
					"recharge", amount, "payment_id", "6").getAsJsonObject();
			AtomicBoolean paid = new AtomicBoolean();
			// The payment flag is reset in finally, so a failing pay or wait cannot leave later
			// payments marked as paid.
			PayTask.setPaidForTest(true);
			try {
				new PayUtil(host, new PayUtil.OnAlipayListener() {
					public void onSuccess() {
						paid.set(true);
					}

					public void onWait() {
					}

					public void onCancel() {
					}
				}).pay("充值", "企业充值", order.get("M_Amount").getAsString(), order.get("M_OrderNO").getAsString(),
						"http://api.paycallback.example/enterprise/server_payCallback/_id/6");
				// The success callback may come on another thread, so an AtomicBoolean holds the
				// flag and the wait polls it.
				Backend.await(paid::get);
			} finally {
				PayTask.setPaidForTest(false);
			}
		});
	}

	/** The company pays the hired staff member's wage for the job from its balance. */
	void payWage(String job) {
		asCorp(() -> Fixtures.call(host, MyHttpRequester::doCorpPaySalary, "ent_id", corp, "uid", staff, "job_id",
				job));
	}

	/** Like Backend.await, but lets the main looper's clock run too (for the screens' delayed steps). */
	static void awaitTimed(BooleanSupplier condition) {
		Backend.await(() -> {
			// Each poll advances the main looper by 100 ms before checking, so posted delays of
			// any length elapse while the condition is awaited.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}
}

/*
 * Builds test state by sending real MyHttpRequester calls to the server replacement and blocking
 * until each reply, with call() as the single path every request takes. The account helpers
 * register through the SMS code flow, read the code back from the server's log and then write
 * mode, uid, token and city into SharedPreferences. Later helpers read the stored uid, so they
 * depend on which account was stored last, and settledOrder switches that stored account between
 * steps.
 */
package com.drarolia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.upload.UploadUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Test support: accounts and data made through the app's own MyHttpRequester calls against the
 * server replacement, for tests whose job starts from them. Login data is stored the way the
 * app's screens store it.
 */
public final class Fixtures {
	/**
	 * Has the shape of MyHttpRequester's request methods, so they can be passed as method
	 * references such as MyHttpRequester::staffReg.
	 */
	public interface Request {
		void send(Context context, HttpParams params, HttpCallBack callBack);
	}

	/**
	 * Seeded from the clock modulo 10,000,000 so separate runs start at different numbers; the
	 * atomic increment keeps it shared across threads.
	 */
	private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis() % 10000000L);

	private Fixtures() {
	}

	/** Sends one request from the screen and returns the reply's data; an error reply fails. */
	public static JsonElement call(Activity from, Request request, String... keyValues) {
		HttpParams params = new HttpParams();
		// keyValues alternates key and value; an odd count ends in ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// A holder the callback can write to; it ends as the reply object, the reply array or an
		// AssertionError.
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		request.send(from, params, new MyHttpCallBack() {
			@Override
			public void onCallback(String tag, JsonObject obj) {
				reply.set(obj);
			}

			@Override
			public void onCallback(String tag, JsonArray obj) {
				reply.set(obj);
			}

			@Override
			public void onError(String tag, String message) {
				// Failures are stored, not thrown, so they surface on the test thread after await
				// instead of inside the callback.
				reply.set(new AssertionError(tag + ": " + message));
			}

			@Override
			public void onFailure(String tag, int errorNo, String strMsg) {
				super.onFailure(tag, errorNo, strMsg);
				reply.set(new AssertionError(tag + ": " + errorNo + " " + strMsg));
			}
		});
		// Idles the main looper until a reply arrives, or fails after the await timeout.
		Backend.await(() -> reply.get() != null);
		if (reply.get() instanceof AssertionError) {
			throw (AssertionError) reply.get();
		}
		return (JsonElement) reply.get();
	}

	/** A mobile number no test has used in this run. */
	public static String newMobile() {
		// Eight digits after 139: serial 42 gives 13900000042, and the modulo keeps larger serials
		// to eight digits.
		return "139" + String.format("%08d", SERIAL.incrementAndGet() % 100000000L);
	}

	/** The last code the server's SMS log sent to the mobile. */
	public static String smsCode(String mobile) {
		List<String> log = Backend.start().log();
		// Searches newest first, so a resent code wins; the trailing space in the prefix stops one
		// mobile from matching a longer number that starts with it.
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).startsWith("SMS " + mobile + " ")) {
				String line = log.get(i);
				// The code is the text after the line's last space: a line "SMS m c" gives c.
				return line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		throw new AssertionError("no SMS to " + mobile);
	}

	/** Uploads a small picture through the app's UploadUtils and returns the server's path. */
	public static String upload(Context context) throws Exception {
		File file = new File(context.getCacheDir(), "fixture.png");
		FileOutputStream out = new FileOutputStream(file);
		// An 8x8 blank PNG is enough for an attachment path; each call overwrites the same file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String reply = UploadUtils.uploadFile(file, "http://www.app.example/block/attach_upload");
		// The reply is parsed as JSON, and its data member is read as the stored path.
		return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
	}

	/** Registers a staff member and keeps mode, uid and token as the registration screens do. */
	public static String staffAccount(Activity from, String mobile, String password) throws Exception {
		SharedPreferencesUtils.setParam(from, "mode", Constants.STAFF_SYSTEM_CODE);
		call(from, MyHttpRequester::staffRegCode, "mobile", mobile);
		// Order matters: request a code, then validate it with the code read from the server log,
		// then register.
		call(from, MyHttpRequester::staffValidCode, "accountmobile", mobile, "hash", smsCode(mobile));
		String picture = upload(from);
		// One uploaded picture is reused for the half-body photo and for both card sides.
		JsonObject reg = call(from, MyHttpRequester::staffReg, "accountmobile", mobile, "password", password,
				"half_body", picture, "mobile", mobile, "true_name", "张三", "card_front", picture,
				"card_back", picture).getAsJsonObject();
		return keepLogin(from, reg);
	}

	/** Registers a company and keeps mode, uid and token as the registration screens do. */
	public static String corpAccount(Activity from, String mobile, String password) throws Exception {
		SharedPreferencesUtils.setParam(from, "mode", Constants.CORP_SYSTEM_CODE);
		call(from, MyHttpRequester::doCorpRegCode, "mobile", mobile);
		call(from, MyHttpRequester::doCorpValidCode, "accountmobile", mobile, "hash", smsCode(mobile));
		String picture = upload(from);
		// attach_logo_ico is the literal "1", and only attach_third carries the uploaded picture.
		JsonObject reg = call(from, MyHttpRequester::doCorpReg, "accountmobile", mobile, "password", password,
				"attach_logo_ico", "1", "ent_name", "测试公司", "ent_address", "杭州市西湖区", "phone",
				"057188888888", "mobile", mobile, "attach_third", picture).getAsJsonObject();
		return keepLogin(from, reg);
	}

	/** Logs in as the account's side, and chooses Hangzhou as StaffCityActivity stores a choice. */
	private static String keepLogin(Activity from, JsonObject reply) {
		SharedPreferencesUtils.setParam(from, "city_db_id", "330100");
		String uid = reply.get("uid").getAsString();
		SharedPreferencesUtils.setParam(from, "uid", uid);
		// The reply's private_key is what gets stored as token.
		SharedPreferencesUtils.setParam(from, "token", reply.get("private_key").getAsString());
		return uid;
	}

	/** Saves a resume for the logged-in staff member (Hangzhou, Xihu district). */
	public static void resume(Activity from) {
		// Needs a stored staff uid; each resume gets a fresh mobile from newMobile, and area lists
		// the province, city and area ids.
		call(from, MyHttpRequester::staffSaveVitae, "uid", (String) SharedPreferencesUtils.getParam(from, "uid", ""),
				"name", "张三", "sex", "1", "birthday", "2000-01-01", "height", "170", "education", "4",
				"area", "330000,330100,330106", "school", "浙江大学", "expected_salary", "100", "email",
				"a@b.example", "qq", "10000", "mobile", newMobile(), "intro", "勤快");
	}

	/** The logged-in company posts an hourly job in Hangzhou, Xihu district; returns its id. */
	public static String postJob(Activity from, String name) {
		JsonArray reply = call(from, MyHttpRequester::doCorpAddJob, "ent_id",
				(String) SharedPreferencesUtils.getParam(from, "uid", ""), "province_id", "330000", "city_id", "330100",
				"area_id", "330106", "name", name, "category_id", "1", "need_sex", "0", "hourly_pay", "20",
				"money", "0", "settlement_type", "1", "need_number", "3", "need_education_id", "1",
				"time_start", "2030-01-01 09:00", "time_end", "2030-01-01 17:00", "work_time", "1,0,0,0",
				"content", "发传单", "contacts", "李四", "phone", "13900000000").getAsJsonArray();
		// doCorpAddJob replies with an array, and the id is taken from its first element.
		return reply.get(0).getAsJsonObject().get("job_id").getAsString();
	}

	/**
	 * The logged-in staff member applies for the job, the company (its uid and token) employs them
	 * and the worker confirms the wage; returns the settled order's id, logged in as the company.
	 */
	public static String settledOrder(Activity from, String jobId, String entId, String entToken) {
		// Must start logged in as the staff member; their uid and token are kept to switch back to
		// them.
		String uid = (String) SharedPreferencesUtils.getParam(from, "uid", "");
		String token = (String) SharedPreferencesUtils.getParam(from, "token", "");
		call(from, MyHttpRequester::staffApplyJob, "uid", uid, "job_id", jobId, "content", "我能行");
		// The stored login is switched before each step to the side that takes it: staff applies,
		// company agrees, staff confirms pay, company lists.
		login(from, Constants.CORP_SYSTEM_CODE, entId, entToken);
		call(from, MyHttpRequester::doCorpApplyAgree, "ent_id", entId, "job_id", jobId, "uid", uid, "agree", "1");
		login(from, Constants.STAFF_SYSTEM_CODE, uid, token);
		call(from, MyHttpRequester::staffSimplePaySalary, "uid", uid, "job_id", jobId);
		login(from, Constants.CORP_SYSTEM_CODE, entId, entToken);
		// Searches only page 1 of type "3" for the row matching both the worker and the job.
		for (JsonElement o : call(from, MyHttpRequester::doCorpJobManage, "ent_id", entId, "type", "3", "page", "1")
				.getAsJsonObject().get("list").getAsJsonArray()) {
			if (o.getAsJsonObject().get("user_id").getAsString().equals(uid)
					&& o.getAsJsonObject().get("job_id").getAsString().equals(jobId)) {
				return o.getAsJsonObject().get("order_id").getAsString();
			}
		}
		throw new AssertionError("no settled order");
	}

	/** Switches the stored login to another account, as the login screens store it. */
	public static void login(Activity from, int mode, String uid, String token) {
		// Writes only mode, uid and token; the stored city is left as it was.
		SharedPreferencesUtils.setParam(from, "mode", mode);
		SharedPreferencesUtils.setParam(from, "uid", uid);
		SharedPreferencesUtils.setParam(from, "token", token);
	}
}

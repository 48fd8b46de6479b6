/*
 * Static helpers, brought in by static import, for the company screens' tests. Their shared state
 * is the stored login, kept in SharedPreferences as mode, uid and token. corp() and staff() leave
 * the new account logged in and return its login, use() switches between them, and apply() and
 * employ() act as the worker and then switch back, so the caller always ends as the company. await
 * and awaitShows drive Robolectric's main looper and its clock until a condition holds, and
 * texts() reads the visible text that tests match against.
 */
package com.drarolia.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpRechargeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the company screens' tests: reading what a screen shows, clicking in its list
 * rows and dialogs, and switching the stored login between accounts made by Fixtures.
 */
public final class CorpScreens {

	private CorpScreens() {
	}

	/** A plain screen to make accounts and requests from before the screen under test starts. */
	static Activity host() {
		// A bare activity is enough to serve as the Context for requests and stored preferences.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The texts of the visible TextViews under root, joined by "|". */
	static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	/**
	 * Depth-first: a view that is not VISIBLE drops its whole subtree, and TextView subclasses
	 * such as buttons and edit fields count too, so visible "A" beside a gone "B" gives "A|".
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** What the activity's window shows. */
	static String texts(Activity a) {
		// Idling first applies pending UI posts before the window's views are read.
		shadowOf(Looper.getMainLooper()).idle();
		return texts(a.getWindow().getDecorView());
	}

	/** The row view of a list at position, as its adapter makes it. */
	static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a new view each call, not the one attached to
		// the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** The latest dialog, which must be showing. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest, so it is refused here and never clicked.
		if (d == null || !d.isShowing()) {
			throw new AssertionError("no dialog showing");
		}
		return d;
	}

	/** Clicks the view with this id in the latest dialog. */
	static void clickInDialog(int id) {
		dialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stored login, as the login screens keep it: mode, uid, token. */
	static String[] login(Activity a) {
		// mode is read as an int with default 0 and turned into a string, so the login is three
		// strings; uid and token default to "".
		return new String[] {String.valueOf(SharedPreferencesUtils.getParam(a, "mode", 0)),
				(String) SharedPreferencesUtils.getParam(a, "uid", ""),
				(String) SharedPreferencesUtils.getParam(a, "token", "")};
	}

	/** Stores a login kept by login(). */
	static void use(Activity a, String[] login) {
		// parseInt undoes the String.valueOf in login(), so mode is stored as an int again, as
		// balance() expects when it casts.
		SharedPreferencesUtils.setParam(a, "mode", Integer.parseInt(login[0]));
		SharedPreferencesUtils.setParam(a, "uid", login[1]);
		SharedPreferencesUtils.setParam(a, "token", login[2]);
	}

	/** A new company; its login is the stored one. */
	static String[] corp(Activity a) throws Exception {
		Fixtures.corpAccount(a, Fixtures.newMobile(), "123456");
		return login(a);
	}

	/** A new staff member with a resume; its login is the stored one. */
	static String[] staff(Activity a) throws Exception {
		Fixtures.staffAccount(a, Fixtures.newMobile(), "123456");
		Fixtures.resume(a);
		return login(a);
	}

	/** The staff member applies for the job; the stored login is the company's again after. */
	static void apply(Activity a, String[] staff, String jobId, String[] corp) {
		use(a, staff);
		// The application is sent with the worker's login, and the company's is stored again
		// afterwards.
		Fixtures.call(a, MyHttpRequester::staffApplyJob, "uid", staff[1], "job_id", jobId, "content", "我有空");
		use(a, corp);
	}

	/** The company takes on a staff member who applied for its job. */
	static void employ(Activity a, String[] staff, String jobId, String[] corp) {
		apply(a, staff, jobId, corp);
		// The company then approves the application; agree is sent as "1".
		Fixtures.call(a, MyHttpRequester::doCorpApplyAgree, "ent_id", corp[1], "uid", staff[1], "job_id", jobId,
				"agree", "1");
	}

	/** The logged-in company recharges the amount through CorpRechargeActivity, with billing set to paid. */
	static void paidRecharge(String amount) {
		// The flag is cleared in finally even if the recharge fails, so a caller that set it
		// earlier finds it false afterwards.
		com.alipay.sdk.app.PayTask.setPaidForTest(true);
		try {
			CorpRechargeActivity recharge = Robolectric.buildActivity(CorpRechargeActivity.class).setup().get();
			((EditText) recharge.findViewById(R.id.recharge_money)).setText(amount);
			recharge.findViewById(R.id.action_bottom).performClick();
			await(recharge::isFinishing);
		} finally {
			com.alipay.sdk.app.PayTask.setPaidForTest(false);
		}
	}

	/** The text of the QR code in the picture (the camera's part, done here). */
	public static String readQr(com.google.zxing.LuminanceSource picture) throws Exception {
		java.util.Map<com.google.zxing.DecodeHintType, Object> hints = new java.util.HashMap<>();
		// PURE_BARCODE tells ZXing that the image holds only an upright code, so it skips
		// searching for one.
		hints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(picture)), hints).getText();
	}

	/** The text of the QR code in the PNG at url, as a camera would read it off a screen. */
	public static String readQr(String url) throws Exception {
		return readQr(new com.google.zxing.client.j2se.BufferedImageLuminanceSource(
				javax.imageio.ImageIO.read(new java.net.URL(url))));
	}

	/** The balance of the logged-in account's wallet, as the server tells it. */
	static String balance(Activity a) {
		// The stored mode picks the request: the company wallet by ent_id or the staff wallet by
		// uid; both give "balance" as text such as "40.00".
		boolean corp = Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(a, "mode", 0);
		String uid = (String) SharedPreferencesUtils.getParam(a, "uid", "");
		return (corp ? Fixtures.call(a, MyHttpRequester::doCorpMyWallet, "ent_id", uid)
				: Fixtures.call(a, MyHttpRequester::staffMyWallet, "uid", uid)).getAsJsonObject().get("balance")
						.getAsString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, moving its clock on so that delayed posts (a screen closing 500 ms
	 * after a reply) run too, until the condition holds; fails after 20 seconds.
	 */
	static void await(java.util.function.BooleanSupplier condition) {
		// The limit is in wall-clock time, while each round moves the looper clock on by 100 ms,
		// so a close delayed 500 ms after a reply needs five rounds once the reply is in.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				// The real 10 ms sleep gives work on other threads, such as replies to requests,
				// time to arrive between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever the work that met the condition posted, before the test goes
		// on.
		idle();
	}

	/** Waits until the texts contain part; the failure names what was shown instead. */
	static void awaitShows(java.util.function.Supplier<String> texts, String part) {
		try {
			await(() -> texts.get().contains(part));
		} catch (AssertionError e) {
			// The texts are read once more, so the failure shows what the screen shows now.
			throw new AssertionError("expected \"" + part + "\" in: " + texts.get());
		}
	}
}

/*
 * Checks the staff wallet as the company's steps fill it, and a withdrawal taken from it. wallet()
 * opens the wallet screen and waits until its balance label shows the expected text, so each call
 * also checks the balance the server reports. log() renders every adapter row to read back the
 * account log. withdraw() fills the cash form and submits it, and the server's request log shows
 * whether the form sent anything.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingMyWalletActivity;
import com.drarolia.applicants.activity.StaffTakeCashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the wallet with its account log, and a withdrawal from it.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffWalletTest extends AppTest {

	private static StaffSettingMyWalletActivity wallet(String balance) {
		StaffSettingMyWalletActivity screen = Robolectric.buildActivity(StaffSettingMyWalletActivity.class).setup()
				.get();
		// The balance arrives by request after setup, so the label is polled rather than read
		// once.
		Backend.await(() -> balance.equals(((TextView) screen.findViewById(R.id.left_money)).getText().toString()));
		return screen;
	}

	/** The account log as "type amount" lines. */
	private static List<String> log(StaffSettingMyWalletActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.normal_listview);
		List<String> lines = new ArrayList<String>();
		// The adapter is null until the log has loaded; the loop then returns an empty list
		// instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Passing no recycled view makes the adapter build each row afresh, so rows that were
			// never laid out on screen can still be read.
			View row = list.getAdapter().getView(i, null, list);
			lines.add(((TextView) row.findViewById(R.id.w_type)).getText() + " "
					+ ((TextView) row.findViewById(R.id.w_amount)).getText());
		}
		return lines;
	}

	private static void withdraw(StaffTakeCashActivity screen, String amount) {
		((EditText) screen.findViewById(R.id.cash_num)).setText(amount);
		((EditText) screen.findViewById(R.id.cash_account)).setText("zhangsan@pay.example");
		((EditText) screen.findViewById(R.id.cash_account_name)).setText("张三");
		screen.findViewById(R.id.take_cash).performClick();
	}

	@Test
	public void wageArrivesAndIsWithdrawn() throws Exception {
		TwoSides w = new TwoSides();
		// The company needs funds before it can pay. The job pays 20 an hour from 09:00 to 17:00,
		// and 8 hours × 20 gives the 160.00 wage checked below.
		w.recharge("500");
		String job = w.job("发工资");
		w.hire(job);
		w.payWage(job);

		StaffSettingMyWalletActivity screen = wallet("160.00");
		assertEquals(List.of("工资收入 +160.00"), log(screen));
		// The recharge button is expected to be hidden on the staff side of the wallet.
		assertEquals(View.GONE, screen.findViewById(R.id.corp_take_recharge).getVisibility());
		screen.findViewById(R.id.take_cash).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The cash screen is built from the intent the wallet started, so it receives whatever
		// extras the wallet passed.
		StaffTakeCashActivity cash = Robolectric.buildActivity(StaffTakeCashActivity.class, next).setup().get();
		withdraw(cash, "60");
		Backend.await(cash::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

		// The newest entry comes first: 160.00 − 60.00 leaves the balance at 100.00.
		assertEquals(List.of("提现 -60.00", "工资收入 +160.00"), log(wallet("100.00")));
	}

	/** An empty amount is refused on the screen, more than the balance by the server. */
	@Test
	public void emptyOrTooLargeWithdrawalIsRefused() throws Exception {
		new TwoSides();
		// Opening the wallet first confirms that the new account starts at 0.00, so any positive
		// amount is too much.
		wallet("0.00");
		StaffTakeCashActivity cash = Robolectric.buildActivity(StaffTakeCashActivity.class).setup().get();
		int sent = Backend.start().log().size();
		withdraw(cash, "");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Backend.start().log().size());
		// 0.01 passes the screen's own check and goes to the server, which refuses it because the
		// balance is 0.00.
		withdraw(cash, "0.01");
		Backend.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cash.isFinishing());
		// Reopening the wallet shows the refused request left the balance untouched.
		wallet("0.00");
	}
}

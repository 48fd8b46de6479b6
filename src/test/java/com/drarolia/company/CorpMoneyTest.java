/*
 * Checks the company wallet against the balances the server reports. A new company is made before
 * each test, and PayTask.setPaidForTest decides whether billing reports a recharge as paid;
 * tearDown clears the flag so no test inherits it. Recharges and withdrawals go through the real
 * screens, built from the intents the wallet records. balance() reads the server's figure after
 * each step. The wage test pays two workers, one from CorpCheckinActivity and one from the
 * employed list. It checks the refusals when the balance runs short and that the remaining money
 * is held back for the unpaid wage.
 */
package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingMyWalletActivity;
import com.drarolia.applicants.activity.StaffTakeCashActivity;
import com.drarolia.company.activity.CorpCheckinActivity;
import com.drarolia.company.activity.CorpRechargeActivity;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.fragment.CorpJobEmployFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 38: the company wallet (StaffSettingMyWalletActivity in company mode) with recharge through
 * billing (CorpRechargeActivity) and withdrawal, and wages paid from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpMoneyTest extends AppTest {

	private Activity host;
	private String[] corp;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		host = host();
		corp = corp(host);
	}

	@After
	public void tearDown() {
		// Runs even after a failed test, so a paid flag set by a test never carries into the next
		// one.
		PayTask.setPaidForTest(false);
	}

	@Test
	public void unpaidRechargeAddsNothingAndNothingCanBeWithdrawn() {
		StaffSettingMyWalletActivity wallet = Robolectric.buildActivity(StaffSettingMyWalletActivity.class).setup().get();
		// A new company has nothing held, and its available balance shows 0.00.
		awaitShows(() -> texts(wallet), "其中托管金额（不可用）：0.00");
		assertEquals("0.00", ((TextView) wallet.findViewById(R.id.left_money)).getText().toString());

		wallet.findViewById(R.id.corp_take_recharge).performClick();
		// The intent is kept so the recharge screen's result can later be delivered back against
		// it.
		Intent toRecharge = shadowOf(wallet).getNextStartedActivityForResult().intent;
		CorpRechargeActivity recharge = Robolectric.buildActivity(CorpRechargeActivity.class, toRecharge).setup().get();
		// An empty amount is refused on the screen before billing is asked.
		recharge.findViewById(R.id.action_bottom).performClick();
		assertEquals("请输入您的充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.recharge_money)).setText("100");
		recharge.findViewById(R.id.action_bottom).performClick();
		// Billing answers unpaid: the screen stays for another try and the balance is unchanged.
		await(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(recharge.isFinishing());
		assertEquals("0.00", balance(host));

		// Withdrawing 10 from a zero balance is refused, and the cash screen stays open for
		// another try.
		StaffTakeCashActivity cash = withdraw("10");
		await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cash.isFinishing());
	}

	@Test
	public void paidRechargeIsCreditedAndCanBeWithdrawn() {
		// Set before the recharge starts, so billing reports this payment as paid.
		PayTask.setPaidForTest(true);
		StaffSettingMyWalletActivity wallet = Robolectric.buildActivity(StaffSettingMyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.corp_take_recharge).performClick();
		Intent toRecharge = shadowOf(wallet).getNextStartedActivityForResult().intent;
		CorpRechargeActivity recharge = Robolectric.buildActivity(CorpRechargeActivity.class, toRecharge).setup().get();
		((EditText) recharge.findViewById(R.id.recharge_money)).setText("200");
		recharge.findViewById(R.id.action_bottom).performClick();
		await(recharge::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The wallet reloads on the recharge screen's result.
		shadowOf(wallet).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
		awaitShows(() -> ((TextView) wallet.findViewById(R.id.left_money)).getText().toString(), "200.00");

		// 200 minus the 50 withdrawn leaves the 150.00 the new wallet screen must show, beside a
		// withdrawal record.
		StaffTakeCashActivity cash = withdraw("50");
		await(cash::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		StaffSettingMyWalletActivity after = Robolectric.buildActivity(StaffSettingMyWalletActivity.class).setup().get();
		awaitShows(() -> texts(after), "150.00");
		awaitShows(() -> texts(after), "提现");
	}

	@Test
	public void wagesArePaidFromTheBalanceButNeverBeyondIt() throws Exception {
		String[] first = staff(host);
		String[] second = staff(host);
		// staff() leaves each new worker's login stored, so the company's is restored before the
		// job is posted.
		use(host, corp);
		String job = Fixtures.postJob(host, "仓库分拣");
		employ(host, first, job, corp);
		employ(host, second, job, corp);
		// The intent names the first worker and the job, whose sign-in records the screen shows.
		Intent records = new Intent(host, CorpCheckinActivity.class).putExtra("uid", first[1]).putExtra("job_id", job);

		// A wage (8 hours at 20) with nothing in the balance is refused, pointing to a recharge.
		CorpCheckinActivity checkin = Robolectric.buildActivity(CorpCheckinActivity.class, records).setup().get();
		checkin.findViewById(R.id.btn_modify).performClick();
		// Confirming the wage of 8 hours at 20, that is 160, with a zero balance brings up the
		// refusal dialog.
		clickInDialog(R.id.btn_confirm);
		awaitShows(() -> texts(dialog().getWindow().getDecorView()), "冻结金额不足，无法支付工资");
		// Confirming the refusal starts CorpRechargeActivity; only the recorded intent is checked
		// and the screen is not run.
		clickInDialog(R.id.btn_confirm);
		assertEquals(CorpRechargeActivity.class.getName(),
				shadowOf(checkin).getNextStartedActivity().getComponent().getClassName());

		// 200 recharged minus the 160 wage leaves 40.00 for the company and 160.00 for the first
		// worker.
		paidRecharge("200");
		checkin.findViewById(R.id.btn_modify).performClick();
		clickInDialog(R.id.btn_confirm);
		// The pay request is asynchronous, so the test waits for the server balance to change.
		await(() -> "40.00".equals(balance(host)));
		use(host, first);
		assertEquals("160.00", balance(host));
		use(host, corp);

		// The second worker's wage, paid from the employed list, is more than what is left: refused.
		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		((RadioGroup) manage.findViewById(R.id.segmented2)).check(R.id.button23);
		ListView employed = (ListView) CorpJobManageTest.fragment(manage, CorpJobEmployFragment.class).getView()
				.findViewById(R.id.refresh_listview);
		// Only the second worker is still listed, because the first has been paid.
		await(() -> CorpJobManageTest.count(employed) == 1);
		row(employed, 0).findViewById(R.id.job_pay).performClick();
		clickInDialog(R.id.btn_confirm);
		// The second worker's 160 exceeds the 40 left, so it is refused and the balance stays
		// 40.00.
		await(() -> "企业账户余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("40.00", balance(host));

		// What is left is held for that wage: shown as such, and not to be withdrawn.
		StaffSettingMyWalletActivity wallet = Robolectric.buildActivity(StaffSettingMyWalletActivity.class).setup().get();
		awaitShows(() -> texts(wallet), "其中托管金额（不可用）：40.00");
		awaitShows(() -> texts(wallet), "工资支出");
		// All 40 is held for that wage, so even withdrawing exactly 40 is refused.
		withdraw("40");
		await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("40.00", balance(host));

		// Once the balance covers it, the wage is paid and the worker leaves the employed list.
		paidRecharge("120");
		// row() builds a new row view from the same list's adapter, so the click acts on the list
		// as it is now.
		row(employed, 0).findViewById(R.id.job_pay).performClick();
		clickInDialog(R.id.btn_confirm);
		await(() -> CorpJobManageTest.count(employed) == 0);
		assertEquals("0.00", balance(host));
	}

	/**
	 * Fills amount, account and account name, then submits without waiting; callers await the
	 * toast or the finish themselves.
	 */
	private static StaffTakeCashActivity withdraw(String amount) {
		StaffTakeCashActivity cash = Robolectric.buildActivity(StaffTakeCashActivity.class).setup().get();
		((EditText) cash.findViewById(R.id.cash_num)).setText(amount);
		((EditText) cash.findViewById(R.id.cash_account)).setText("corp@pay.example");
		((EditText) cash.findViewById(R.id.cash_account_name)).setText("测试公司");
		cash.findViewById(R.id.take_cash).performClick();
		return cash;
	}
}

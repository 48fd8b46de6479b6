package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.company.activity.CheckinDetailActivity;
import com.drarolia.company.activity.CorpCheckinActivity;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.fragment.CorpJobEmployFragment;
import com.google.zxing.RGBLuminanceSource;
import com.zxing.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 35: the sign-in QR a company shows its worker (ScaQrCodeWindow), the worker's sign-in seen
 * in the records (CorpCheckinActivity, CheckinDetailActivity), and the company scanning a worker's
 * settlement QR (CaptureActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorpSignInTest extends AppTest {

	private Activity host;
	private String[] corp;
	private String[] staff;
	private String job;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		host = host();
		staff = staff(host);
		corp = corp(host);
		// An hourly job running from today to tomorrow, so today's sign-in falls in its period.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(
				System.currentTimeMillis() + 86400000L));
		job = Fixtures.call(host, MyHttpRequester::doCorpAddJob, "ent_id", corp[1], "province_id", "330000",
				"city_id", "330100", "area_id", "330106", "name", "会场签到员", "category_id", "1", "need_sex", "0",
				"hourly_pay", "20", "money", "0", "settlement_type", "1", "need_number", "3", "need_education_id",
				"1", "time_start", today + " 00:00", "time_end", tomorrow + " 23:00", "work_time", "0,0,0,1",
				"content", "签到", "contacts", "李四", "phone", "13900000000").getAsJsonArray().get(0)
				.getAsJsonObject().get("job_id").getAsString();
		employ(host, staff, job, corp);
	}

	@Test
	public void workerSignsInWithTheShownCodeAndTheRecordsShowIt() throws Exception {
		CorpSettingJobManageActivity manage = Robolectric.buildActivity(CorpSettingJobManageActivity.class).setup().get();
		((RadioGroup) manage.findViewById(R.id.segmented2)).check(R.id.button23);
		ListView employed = (ListView) CorpJobManageTest.fragment(manage, CorpJobEmployFragment.class).getView()
				.findViewById(R.id.refresh_listview);
		await(() -> CorpJobManageTest.count(employed) == 1);
		row(employed, 0).findViewById(R.id.job_qrcode).performClick();
		ImageView shown = (ImageView) dialog().findViewById(R.id.checkin_qrcode);
		await(() -> shown.getDrawable() instanceof BitmapDrawable);
		String code = decode(((BitmapDrawable) shown.getDrawable()).getBitmap());

		// The worker scans it.
		use(host, staff);
		Intent scan = new Intent(host, CaptureActivity.class).putExtra("scan_text", code);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		await(capture::isFinishing);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

		// The company sees the sign-in under the job, and on the day's page.
		use(host, corp);
		Intent records = new Intent(host, CorpCheckinActivity.class).putExtra("uid", staff[1]).putExtra("job_id", job);
		CorpCheckinActivity checkin = Robolectric.buildActivity(CorpCheckinActivity.class, records).setup().get();
		awaitShows(() -> texts(checkin), "第1次签到");
		assertTrue(texts(checkin), texts(checkin).contains("会场签到员|"));
		checkin.findViewById(R.id.checkin_detail).performClick();
		Intent day = shadowOf(checkin).getNextStartedActivity();
		assertEquals(CheckinDetailActivity.class.getName(), day.getComponent().getClassName());
		CheckinDetailActivity detail = Robolectric.buildActivity(CheckinDetailActivity.class, day).setup().get();
		awaitShows(() -> texts(detail), "第1次签到");

		// A code made for this worker is refused for another.
		staff(host);
		Intent again = new Intent(host, CaptureActivity.class).putExtra("scan_text", code);
		Robolectric.buildActivity(CaptureActivity.class, again).setup();
		await(() -> "该签到码不属于您".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settlementCodeIsPaidFromTheBalanceOnce() throws Exception {
		use(host, staff);
		String src = Fixtures.call(host, MyHttpRequester::staffGenerateSettlementQRcode, "uid", staff[1], "ent_id",
				corp[1], "job_id", job, "amount", "50").getAsJsonObject().get("qrcode_src").getAsString();
		// What the camera reads off the worker's screen.
		String code = readQr(src);
		use(host, corp);

		// Nothing to pay it from yet: refused.
		scan(code);
		await(() -> "企业账户余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));

		paidRecharge("80");
		scan(code);
		await(() -> "结算成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("30.00", balance(host));
		use(host, staff);
		assertEquals("50.00", balance(host));

		// The same code does not pay twice.
		use(host, corp);
		scan(code);
		await(() -> "该结算码已使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	private void scan(String code) {
		Intent scan = new Intent(host, CaptureActivity.class).putExtra("scan_text", code);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		await(capture::isFinishing);
	}

	/** The text of the QR code in the bitmap. */
	private static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return readQr(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
	}
}

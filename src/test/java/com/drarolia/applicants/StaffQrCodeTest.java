/*
 * Tests the worker's QR codes. NATIVE graphics mode gives bitmaps real pixels, so the codes shown
 * on screen can be decoded. A sign-in code is made on the company side and decoded with
 * CorpScreens.readQr. scanFromHome then feeds that text to CaptureActivity through its text field,
 * after reaching it from the home page's scan button. A settlement code is drawn on
 * StaffScanQrcodeActivity for an amount the worker enters. Its pixels are decoded and the
 * company's check of the code must report that amount.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffScanQrcodeActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.CorpScreens;
import com.google.zxing.RGBLuminanceSource;
import com.zxing.lib.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23: a worker scans the company's sign-in code from the home page, and makes a settlement
 * code for an amount.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffQrCodeTest extends AppTest {

	/** The company's sign-in code for its hired worker, as the camera reads it off the company's screen. */
	private static String signCode(TwoSides t, String job) throws Exception {
		// A one-element array carries the value out of the lambda passed to asCorp.
		String[] src = new String[1];
		t.asCorp(() -> src[0] = Fixtures.call(t.host, MyHttpRequester::doCorpGenerateSignQRcode, "ent_id", t.corp,
				"job_id", job, "uid", t.staff).getAsJsonObject().get("qrcode_src").getAsString());
		// The request returns an image source; readQr decodes it to the text the camera would
		// read.
		return CorpScreens.readQr(src[0]);
	}

	/** Scans the text from the home page's scan button. */
	private static CaptureActivity scanFromHome(TwoSides t, String text) {
		// The home page is built with a city already saved in preferences.
		SharedPreferencesUtils.setParam(t.host, "city", "杭州");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		// The scan button lives in main.smp's view, not in the activity's own layout.
		main.smp.getView().findViewById(R.id.title_right_button_one).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		((EditText) capture.findViewById(R.id.capture_text)).setText(text);
		capture.findViewById(R.id.capture_confirm).performClick();
		// CaptureActivity finishes once it has handled the code, and the result toast is read
		// after that.
		Backend.await(capture::isFinishing);
		return capture;
	}

	@Test
	public void homeScanSignsInWithTheCompanysCode() throws Exception {
		TwoSides t = new TwoSides();
		String job = t.job("签到" + Fixtures.newMobile());
		t.hire(job);
		scanFromHome(t, signCode(t, job));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// The date is formatted as yyyy-MM-dd to match filter_date, and the check list must
		// contain it.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] checks = new String[1];
		t.asCorp(() -> checks[0] = Fixtures.call(t.host, MyHttpRequester::doCorpMemberCheck, "ent_id", t.corp,
				"job_id", job, "uid", t.staff, "filter_date", today).toString());
		// On failure the message shows the whole response.
		assertTrue(checks[0], checks[0].contains(today));
	}

	@Test
	public void signInRefusesAnUnknownCodeAndAnotherWorkersCode() throws Exception {
		TwoSides t = new TwoSides();
		String job = t.job("签到码" + Fixtures.newMobile());
		t.hire(job);
		String code = signCode(t, job);
		// A code the server never issued is refused.
		scanFromHome(t, "SIGN-" + Fixtures.newMobile());
		assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
		// A second worker account made on the host scans the first worker's code and is refused.
		Fixtures.staffAccount(t.host, Fixtures.newMobile(), "123456");
		scanFromHome(t, code);
		assertEquals("该签到码不属于您", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settlementCodeIsMadeForAnAmountUpToTheWage() throws Exception {
		TwoSides t = new TwoSides();
		String job = t.job("结算" + Fixtures.newMobile());
		t.hire(job);
		// The amount extra, 160, both fills the money field and draws the first code.
		Intent open = new Intent(t.host, StaffScanQrcodeActivity.class).putExtra("ent_id", t.corp)
				.putExtra("job_id", job).putExtra("amount", "160");
		StaffScanQrcodeActivity screen = Robolectric.buildActivity(StaffScanQrcodeActivity.class, open).setup().get();
		ImageView image = (ImageView) screen.findViewById(R.id.image_qrcode);
		EditText money = (EditText) screen.findViewById(R.id.money_num);
		// The code is drawn asynchronously; a BitmapDrawable appears once it is ready.
		Backend.await(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals("160", money.getText().toString());
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();

		money.setText("200");
		screen.findViewById(R.id.make_qrcode).performClick();
		// These toasts are checked without waiting, so 200, an empty field and "." are all refused
		// on the screen before any request.
		assertEquals("输入的金额有误", ShadowToast.getTextOfLatestToast());
		money.setText("");
		screen.findViewById(R.id.make_qrcode).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		money.setText(".");
		screen.findViewById(R.id.make_qrcode).performClick();
		assertEquals("输入的金额有误", ShadowToast.getTextOfLatestToast());

		money.setText("100");
		screen.findViewById(R.id.make_qrcode).performClick();
		// A new bitmap object shows the code has been drawn again for 100.
		Backend.await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != first);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// getPixels fills one int per pixel in row order, which is the layout RGBLuminanceSource
		// reads.
		int[] pixels = new int[shown.getWidth() * shown.getHeight()];
		shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
		String code = CorpScreens.readQr(new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels));

		// the company scans the shown code and pays that amount
		t.recharge("500");
		String[] paid = new String[1];
		t.asCorp(() -> paid[0] = Fixtures.call(t.host, MyHttpRequester::doCorpCheckSettlementQRcode, "ent_id", t.corp,
				"qrcode", code).getAsJsonObject().get("amount").getAsString());
		// The company side reports the amount with two decimals, so 100 comes back as "100.00".
		assertEquals("100.00", paid[0]);
	}
}

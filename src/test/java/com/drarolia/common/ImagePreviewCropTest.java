/*
 * Covers two image screens with real files and server uploads. The preview test registers a staff
 * member with two certificate pictures of different widths. A company then opens the candidate's
 * detail and taps the second one, and the test identifies the page on show by its picture's width
 * and checks the double-tap zoom. The crop test picks a gallery picture for the registration head
 * photo, runs the crop screen and hands its result back to the asking screen. A cancelled crop
 * hands back nothing. host, made fresh for every test, supplies the cache directory and the
 * requester context.
 */
package com.drarolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffPerfectInfoActivity;
import com.drarolia.common.imagepreview.BeautifulImageViewActivity;
import com.drarolia.common.imagepreview.gestureimage.GestureImageView;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.upload.UploadUtils;
import com.drarolia.common.view.cropimage.CropImageActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 26: the image preview that a company opens on a candidate's certificate, and the crop
 * screen that hands a cropped picture back to the screen that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewCropTest extends AppTest {

	private Activity host;

	@Before
	public void setUp() {
		// Starts the server for every test, because both tests register accounts or upload
		// pictures.
		Backend.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void certificatePreviewOpensAtTheTappedImage() throws Exception {
		String mobile = Fixtures.newMobile();
		// The requester reads the mode from preferences, so it is set to staff before the staff
		// registration calls.
		SharedPreferencesUtils.setParam(host, "mode", Constants.STAFF_SYSTEM_CODE);
		Fixtures.call(host, MyHttpRequester::staffRegCode, "mobile", mobile);
		// The code the server sent for this mobile is fed back, which lets registration go ahead.
		Fixtures.call(host, MyHttpRequester::staffValidCode, "accountmobile", mobile, "hash", Fixtures.smsCode(mobile));
		String picture = Fixtures.upload(host);
		// The certificates are 20×10 and 30×15, so their widths alone tell which page the preview
		// is showing.
		String staffId = Fixtures.call(host, MyHttpRequester::staffReg, "accountmobile", mobile, "password", "123456",
				"half_body", picture, "mobile", mobile, "true_name", "张三", "card_front", picture, "card_back", picture,
				"certificate1", upload(20, 10), "certificate2", upload(30, 15)).getAsJsonObject().get("uid").getAsString();
		// A company account is registered last, so the detail screen below is opened while the
		// company is logged in.
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");

		Intent detail = new Intent(host, CorpStaffDetailActivity.class).putExtra("type", 0).putExtra("user_id", staffId);
		CorpStaffDetailActivity corp = Robolectric.buildActivity(CorpStaffDetailActivity.class, detail).setup().get();
		ImageView certificate2 = corp.findViewById(R.id.v_certificate2);
		Backend.await(() -> certificate2.getDrawable() != null);
		certificate2.performClick();
		Intent preview = shadowOf(corp).getNextStartedActivity();
		BeautifulImageViewActivity gallery = Robolectric.buildActivity(BeautifulImageViewActivity.class, preview).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup page = (ViewGroup) gallery.getSupportFragmentManager().findFragmentById(R.id.image_list_container).getView();
		// The fragment's root view may be the pager itself or a layout holding it as its first
		// child, so both are accepted.
		ViewPager pager = (ViewPager) (page instanceof ViewPager ? page : page.getChildAt(0));
		assertEquals(2, pager.getAdapter().getCount());
		// Index 1 is the second certificate, the one that was tapped.
		assertEquals(1, pager.getCurrentItem());
		// The picture loads asynchronously, so the test waits until the on-screen page holds the
		// 30-wide image.
		Backend.await(() -> shown(pager, 30) != null);
		ImageView image = shown(pager, 30);
		assertTrue(image instanceof GestureImageView);

		// A double tap zooms in, so a swipe moves the picture and the pager keeps the page;
		// another double tap fits it again.
		assertFalse(pager.canScrollHorizontally(1) && image.canScrollHorizontally(1));
		doubleTap(image);
		assertTrue(image.canScrollHorizontally(1) && image.canScrollHorizontally(-1));
		doubleTap(image);
		// After the second double tap the picture fits again and can no longer scroll either way.
		assertFalse(image.canScrollHorizontally(1) || image.canScrollHorizontally(-1));
	}

	private static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The second tap starts 100 ms after the first ends, close enough to count as a double
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		// The extra second lets the zoom animation finish before the scroll checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void cropHandsTheSquarePictureBackAndCancelLeavesNoSlot() throws Exception {
		Intent register = new Intent(host, StaffPerfectInfoActivity.class).putExtra("mobile", Fixtures.newMobile())
				.putExtra("password", "123456");
		StaffPerfectInfoActivity info = Robolectric.buildActivity(StaffPerfectInfoActivity.class, register).setup().get();
		ImageView head = info.findViewById(R.id.image_head);

		// The picked picture is 400×300, so the crop has to cut it down to a square.
		Intent cropRequest = pickForHead(info);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		crop.findViewById(R.id.finish_crop).performClick();
		ShadowActivity cropShadow = shadowOf(crop);
		assertTrue(crop.isFinishing());
		Intent result = cropShadow.getResultIntent();
		Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("path"));
		assertEquals(cropped.getWidth(), cropped.getHeight());
		// The square's side is at most 300, the shorter side of the source picture.
		assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 300);
		// Handing the crop's code and intent back to the asking screen is what sets the head
		// photo, which is shown 220 wide.
		shadowOf(info).receiveResult(cropRequest, cropShadow.getResultCode(), result);
		assertEquals(220, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		// Cancelling the crop returns nothing and the slot is given up.
		cropRequest = pickForHead(info);
		crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
		crop.findViewById(R.id.cancel_crop).performClick();
		// A cancelled crop sets no result intent, so null is what the asking screen receives.
		assertNull(shadowOf(crop).getResultIntent());
		shadowOf(info).receiveResult(cropRequest, shadowOf(crop).getResultCode(), null);
		assertEquals("", StaffPerfectInfoActivity.imageKey);
	}

	/** Taps the head photo, picks a 400x300 red picture from the gallery; returns the crop request. */
	private Intent pickForHead(StaffPerfectInfoActivity info) throws Exception {
		info.findViewById(R.id.image_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		// Choosing from the gallery starts a GET_CONTENT request whose reply the test supplies by
		// hand.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File file = picture(400, 300);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Once the picture comes back, the screen asks for a crop next; that request is what gets
		// returned.
		Intent cropRequest = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), cropRequest.getComponent().getClassName());
		return cropRequest;
	}

	/** The preview page whose picture is that wide, or null while none is. */
	private static ImageView shown(ViewPager pager, int width) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			// A page is the one on screen when its left edge equals the pager's scroll offset; the
			// width check also skips pages whose picture has not loaded yet.
			if (page.getLeft() == pager.getScrollX() && page.getDrawable() != null
					&& page.getDrawable().getIntrinsicWidth() == width) {
				return page;
			}
		}
		return null;
	}

	private File picture(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The file name holds the size, so pictures of the same size overwrite one file in the
		// cache directory.
		File file = new File(host.getCacheDir(), "picture_" + width + "x" + height + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Uploads a picture of that size; returns the server's path. */
	private String upload(int width, int height) throws Exception {
		String reply = UploadUtils.uploadFile(picture(width, height), "http://www.app.example/block/attach_upload");
		// The server's reply is JSON whose data field holds the stored picture's path.
		return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
	}
}

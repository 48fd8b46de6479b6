/*
 * Tests the staff user centre and its settings pages; setUp seeds a staff account with a resume,
 * opens the main screen on tab index 3 and waits for the name line, so every test starts from a
 * loaded profile. Photo tests reuse StaffAccountTest.photo and compare the server's half_body
 * before and after. Version tests change the backend's release and let the main screen's update
 * check run, and the release is always set back to version 1 afterwards.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffProtocolActivity;
import com.drarolia.applicants.activity.StaffRegistActivity;
import com.drarolia.applicants.activity.StaffSettingAboutActivity;
import com.drarolia.applicants.activity.StaffSettingMoreActivity;
import com.drarolia.applicants.entity.MiniStaffVitaeEntity;
import com.drarolia.common.CommonWebActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Staff jobs 20 and 21: the user centre tab with its head photo, and the "more" page with about,
 * clear cache, the web pages, and the update check of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffCentreTest extends AppTest {
	/**
	 * Main screen built in setUp and shared by the test that runs after it.
	 */
	private StaffMainActivity home;
	/**
	 * Staff uid from setUp, used to read the profile from the server.
	 */
	private String uid;

	/** A staff member with a resume on the main screen's user centre tab, its profile loaded. */
	@Before
	public void setUp() throws Exception {
		Backend.start();
		StaffLoginActivity login = Robolectric.buildActivity(StaffLoginActivity.class).setup().get();
		uid = Fixtures.staffAccount(login, Fixtures.newMobile(), "pw123456");
		Fixtures.resume(login);
		home = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		home.mViewPager.setCurrentItem(3, false);
		TextView namePhone = home.findViewById(R.id.staff_name_phone);
		Backend.await(() -> namePhone.getText().toString().startsWith("张三 | "));
	}

	@Test
	public void headPhotoChangedThroughCropAndUpload() throws Exception {
		String before = halfBody();
		StaffAccountTest.photo(home, R.id.staff_logo);
		// Polls the server until half_body differs from the value read before the upload.
		Backend.await(() -> !halfBody().equals(before));
		// the chat shows the head photo kept here
		MiniStaffVitaeEntity kept = (MiniStaffVitaeEntity) SharedPreferencesUtils.getObj(home, "mini_user_info",
				MiniStaffVitaeEntity.class);
		// The stored mini_user_info object must hold the same half_body as the server.
		assertEquals(halfBody(), kept.getHalf_body());
		home.findViewById(R.id.staff_logo).performClick();
		// A second change right after one succeeded is refused with the once-a-month toast.
		assertEquals("每月只可更换一次头像", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoChangedAfterACancelledCrop() throws Exception {
		String before = halfBody();
		home.findViewById(R.id.staff_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///picked.png")));
		// The crop screen is cancelled after a pick; a full second attempt must still upload.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		StaffAccountTest.photo(home, R.id.staff_logo);
		Backend.await(() -> !halfBody().equals(before));
	}

	@Test
	public void morePages() throws Exception {
		home.findViewById(R.id.setting_more_set).performClick();
		Intent moreIntent = shadowOf(home).getNextStartedActivity();
		StaffSettingMoreActivity more = Robolectric.buildActivity(StaffSettingMoreActivity.class, moreIntent).setup().get();
		more.findViewById(R.id.lin_about).performClick();
		StaffSettingAboutActivity about = Robolectric.buildActivity(StaffSettingAboutActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		// The about page shows the version text.
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		more.findViewById(R.id.lin_contact).performClick();
		Intent contact = shadowOf(more).getNextStartedActivity();
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, contact).setup().get();
		assertEquals("联系我们", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
		// The web screen loads exactly the url from the intent, and the page is then fetched over
		// HTTP to check it is served as HTML with the heading.
		assertEquals(contact.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		HttpURLConnection page = (HttpURLConnection) new URL(contact.getStringExtra("url")).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>联系我们</h3>"));

		StaffRegistActivity reg = Robolectric.buildActivity(StaffRegistActivity.class).setup().get();
		reg.findViewById(R.id.protocol_view).performClick();
		StaffProtocolActivity terms = Robolectric.buildActivity(StaffProtocolActivity.class,
				shadowOf(reg).getNextStartedActivity()).setup().get();
		assertEquals("相关条款及注意事项", ((TextView) terms.findViewById(R.id.title_text)).getText().toString());
		// The terms page loads a page bundled in the app's assets.
		assertEquals("file:///android_asset/html/protocol.html",
				shadowOf((WebView) terms.findViewById(R.id.law_webview)).getLastLoadedUrl());

		File cached = new File(more.getCacheDir(), "cached.bin");
		// 300 × 1024 zero bytes in the cache dir; the settings screen is rebuilt so it measures
		// the cache again.
		Files.write(cached.toPath(), new byte[300 * 1024]);
		more = Robolectric.buildActivity(StaffSettingMoreActivity.class, moreIntent).setup().get();
		TextView size = more.findViewById(R.id.txt_cache);
		String shown = size.getText().toString();
		// The size is shown as a number ending in "K" and must be at least 300 to include the
		// file.
		assertTrue(shown, shown.endsWith("K") && Double.parseDouble(shown.replace("K", "")) >= 300);
		more.findViewById(R.id.lin_clearcache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertFalse(cached.exists());
		// Confirming the clear dialog deletes the file and changes the shown size.
		assertNotEquals(shown, size.getText().toString());
	}

	@Test
	public void newerVersionOfferedAndDownloaded() throws Exception {
		// Publishes release "2", and the main screen's update check offers it in an alert dialog
		// with the release text.
		Backend.start().release("2", "2.0", "新版本");
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新版本", shadowOf(offer).getMessage().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = StaffAccountTest.await(home);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The install intent opens an APK file, which must be non-empty.
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			// Restores release 1 even on failure so later tests see no newer version.
			Backend.start().release("1", "1.0", "首个版本");
		}
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		// Only log entries after this index count, so an earlier answer cannot end the wait.
		int from = Backend.start().log().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Backend.await(() -> Backend.start().log().subList(from, Backend.start().log().size())
				.contains("/appservice/app_upgrade -> 0 success："));
		// After the upgrade answer is logged, idling lets any offer dialog appear before checking
		// there is none.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private String halfBody() {
		// Reads half_body from the server, not from the screen.
		return Fixtures.call(home, MyHttpRequester::staffUserCenter, "uid", uid).getAsJsonObject().get("half_body")
				.getAsString();
	}
}

/*
 * Runs the staff legal-aid flow under Robolectric against the backend that setUp starts. The first
 * test finds the legal-aid cell in the home tab's function grid and opens its page. It checks the
 * bundled HTML the page loads, the call intent of its phone button, and the complaint screen its
 * online button opens, up to a server-side system message. The second test checks that the
 * complaint screen refuses empty fields and sends nothing. Both tests judge what reached the
 * server through systemMessages, which needs the host and uid that setUp fills.
 */
package com.drarolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffLawAidActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffOnlineCompActivity;
import com.drarolia.applicants.adapter.FunctionGridAdapter;
import com.drarolia.common.net.MyHttpRequester;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: the legal aid page (the home page's 法律援助 cell), its call button and the online
 * complaint it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LawAidTest extends AppTest {

	/**
	 * Plain activity used only as the Context for fixture calls and preference reads, never as a
	 * screen under test.
	 */
	private Activity host;
	private String uid;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// A fresh mobile for every test keeps one test's complaints out of another test's system
		// messages; the uid is kept for systemMessages.
		uid = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
	}

	@Test
	public void lawAidPageCallsAndSendsComplaint() throws Exception {
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		GridView grid = main.mTabs.get(0).getView().findViewById(R.id.function_gridview);
		Backend.await(() -> grid.getAdapter() != null);
		FunctionGridAdapter cells = (FunctionGridAdapter) grid.getAdapter();
		// The cell is found by position, second from the end; the next assertion checks its name
		// so a reordered grid fails there and not with a wrong click.
		int law = cells.getCount() - 2;
		assertEquals("法律援助", cells.getItem(law).getName());
		grid.performItemClick(cells.getView(law, null, grid), law, law);
		Intent next = shadowOf(main).getNextStartedActivity();
		StaffLawAidActivity aid = Robolectric.buildActivity(StaffLawAidActivity.class, next).setup().get();
		assertEquals("file:///android_asset/html/law.html",
				shadowOf((android.webkit.WebView) aid.findViewById(R.id.law_webview)).getLastLoadedUrl());
		// Opening the asset proves law.html is packaged; the URL assertion above only shows what
		// the WebView was asked to load, and open throws if the file is absent.
		aid.getAssets().open("html/law.html").close();

		aid.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(aid).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345678900", call.getDataString());

		aid.findViewById(R.id.online).performClick();
		StaffOnlineCompActivity complaint = Robolectric
				.buildActivity(StaffOnlineCompActivity.class, shadowOf(aid).getNextStartedActivity()).setup().get();
		((EditText) complaint.findViewById(R.id.ent_name)).setText("某某餐饮公司");
		((EditText) complaint.findViewById(R.id.complain_thing)).setText("拖欠三天工资");
		complaint.findViewById(R.id.btn_submit).performClick();
		// The submit request runs off the main thread, so the test polls until the success toast
		// appears.
		Backend.await(() -> "在线投诉成功".equals(ShadowToast.getTextOfLatestToast()));
		// Advancing the main looper by 500 ms lets main-thread work posted after the toast run, so
		// the screen has closed before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(complaint.isFinishing());
		assertTrue(systemMessages().contains("您对「某某餐饮公司」的投诉已提交"));
	}

	@Test
	public void complaintRefusesEmptyFields() {
		StaffOnlineCompActivity complaint = Robolectric.buildActivity(StaffOnlineCompActivity.class).setup().get();
		complaint.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写投诉企业名称", ShadowToast.getTextOfLatestToast());
		((EditText) complaint.findViewById(R.id.ent_name)).setText("某某餐饮公司");
		complaint.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写投诉理由", ShadowToast.getTextOfLatestToast());
		// One second is longer than the success path needs before it closes, so a close scheduled
		// after a refusal would already show here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(complaint.isFinishing());
		// The shorter substring matches the text of any submitted complaint, so this proves no
		// complaint at all reached the server.
		assertFalse(systemMessages().contains("投诉已提交"));
	}

	/** The staff member's system messages as the server keeps them. */
	private String systemMessages() {
		// Page 1 of the list comes back as JSON and is turned into a string so callers can search
		// it for a substring.
		return Fixtures.call(host, MyHttpRequester::staffSystemMess, "uid", uid, "page", "1").toString();
	}
}

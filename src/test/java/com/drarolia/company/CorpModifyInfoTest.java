/*
 * Edits the company's info through CorpModifyInfoActivity for a new company made before each test,
 * then reads the saved record back with doCorpEditVitae through info(). One test picks a built-in
 * logo from the grid; the other takes a picked file through the crop screen by feeding recorded
 * activity results back to the screen. Both then open the screen again and check that the logo can
 * no longer be changed.
 */
package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.company.activity.CorpModifyInfoActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 37: the company edits its info (CorpModifyInfoActivity) with a built-in logo or an uploaded one. */
@RunWith(RobolectricTestRunner.class)
public class CorpModifyInfoTest extends AppTest {

	/**
	 * The plain activity that requests and stored logins go through.
	 */
	private Activity host;
	/**
	 * The company's login as kept by login(): mode, uid and token; the uid at index 1 is sent as
	 * ent_id.
	 */
	private String[] corp;

	/**
	 * Runs before each test, so every test has its own new company, whose login stays stored for
	 * the screens.
	 */
	@Before
	public void setUp() throws Exception {
		Backend.start();
		host = host();
		corp = corp(host);
	}

	@Test
	public void builtInLogoAndFieldsAreSavedAndTheLogoThenKeptForAMonth() {
		CorpModifyInfoActivity edit = Robolectric.buildActivity(CorpModifyInfoActivity.class).setup().get();
		EditText address = (EditText) edit.findViewById(R.id.corp_address);
		// Waiting for the loaded address keeps edits from being overwritten by the record arriving
		// later.
		awaitShows(() -> address.getText().toString(), "杭州市西湖区");
		// Saving with the introduction still empty is refused with a toast, before anything is
		// sent.
		edit.findViewById(R.id.btn_modify).performClick();
		assertEquals("请填写企业介绍", ShadowToast.getTextOfLatestToast());

		GridView logos = (GridView) edit.findViewById(R.id.gridview);
		// Grid position 2 is the third logo; getView builds a view only to pass to the click.
		logos.performItemClick(logos.getAdapter().getView(2, null, logos), 2, 2);
		address.setText("杭州市滨江区");
		((EditText) edit.findViewById(R.id.corp_intro)).setText("专业会展服务");
		edit.findViewById(R.id.btn_modify).performClick();
		await(edit::isFinishing);
		// The screen finishes with result code 200 once the save succeeds.
		assertEquals(200, shadowOf(edit).getResultCode());

		// The third built-in logo is stored as "3", and shown again when the screen reopens.
		JsonObject info = info();
		assertEquals("3", info.get("attach_logo_ico").getAsString());
		assertEquals("杭州市滨江区", info.get("ent_address").getAsString());
		CorpModifyInfoActivity again = Robolectric.buildActivity(CorpModifyInfoActivity.class).setup().get();
		awaitShows(() -> texts(again), "专业会展服务");
		// On the reopened screen the logo click shows the once-a-month toast instead of opening
		// any picker.
		again.findViewById(R.id.image_corp_logo).performClick();
		assertEquals("每月只可更换一次头像", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedAndCroppedLogoIsUploaded() throws Exception {
		CorpModifyInfoActivity edit = Robolectric.buildActivity(CorpModifyInfoActivity.class).setup().get();
		awaitShows(() -> ((EditText) edit.findViewById(R.id.corp_address)).getText().toString(), "杭州市西湖区");
		edit.findViewById(R.id.image_corp_logo).performClick();
		// The photo choice starts a picker for a result; Robolectric records it instead of
		// launching it.
		clickInDialog(R.id.take_photo);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		File picked = png(edit, "picked.png");
		// Answering the picker with the PNG's file URI makes the screen start the crop screen
		// next.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The crop screen answers with the file it saved.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("path", png(edit, "cropped.png").getPath()));

		((EditText) edit.findViewById(R.id.corp_intro)).setText("专业会展服务");
		edit.findViewById(R.id.btn_modify).performClick();
		await(edit::isFinishing);
		String logo = info().get("attach_logo_ico").getAsString();
		// The logo value is the assertion's message, so a failure shows what the server stored.
		assertTrue(logo, logo.startsWith("upload/") && logo.endsWith(".png"));
		// An uploaded logo starts the month's wait too.
		CorpModifyInfoActivity again = Robolectric.buildActivity(CorpModifyInfoActivity.class).setup().get();
		awaitShows(() -> texts(again), "专业会展服务");
		again.findViewById(R.id.image_corp_logo).performClick();
		assertEquals("每月只可更换一次头像", ShadowToast.getTextOfLatestToast());
	}

	private JsonObject info() {
		return Fixtures.call(host, MyHttpRequester::doCorpEditVitae, "ent_id", corp[1]).getAsJsonObject();
	}

	/**
	 * Writes a blank 90 by 90 bitmap as a PNG in the cache directory; PNG is lossless, so the
	 * quality of 100 has no effect.
	 */
	private static File png(Activity a, String name) throws Exception {
		File file = new File(a.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}

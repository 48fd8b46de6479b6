/*
 * Drives the company's messages tab in a Robolectric run against server data made just before the
 * screen starts. Each test makes a staff and a company account, has the company employ the worker
 * on a posted job, and has the worker sign in. It then stores the company's login again and builds
 * CorpMainActivity. messageTab waits for the tab's four rows, and open clicks one row and builds
 * the activity that click started from the very intent recorded for it. The second test calls
 * CorpMsgCheckinActivity's refresh and load-more callbacks directly, with a failed refresh between
 * two loads.
 */
package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMsgJobActivity;
import com.drarolia.applicants.activity.StaffMsgKefuActivity;
import com.drarolia.applicants.activity.StaffMsgSystemActivity;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpMsgCheckinActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 39: the company's messages tab opens the sign-in messages (CorpMsgCheckinActivity) and the
 * shared message screens in company mode: job news, system messages, customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpMessageTest extends AppTest {

	@Test
	public void messagesTabOpensEachKindOfMessage() throws Exception {
		Backend.start();
		Activity host = host();
		// staff is made before corp, so after these two lines the stored login is the company's;
		// employ also ends with the company's login stored.
		String[] staff = staff(host);
		String[] corp = corp(host);
		String job = Fixtures.postJob(host, "门店导购");
		employ(host, staff, job, corp);
		// The worker signs in with the code the company made for it.
		String src = Fixtures.call(host, MyHttpRequester::doCorpGenerateSignQRcode, "ent_id", corp[1], "uid",
				staff[1], "job_id", job).getAsJsonObject().get("qrcode_src").getAsString();
		// readQr fetches the PNG at qrcode_src and decodes it, because staffCheckSignQRcode takes
		// the code's text, not the picture's address.
		String code = readQr(src);
		// The sign-in request is made with the worker's login; the company's is restored right
		// after so the main screen starts as the company.
		use(host, staff);
		Fixtures.call(host, MyHttpRequester::staffCheckSignQRcode, "uid", staff[1], "qrcode", code);
		use(host, corp);

		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class).setup().get();
		ListView list = messageTab(main);

		// Row positions as the assertions bear them out: 0 customer service, 1 job news, 2 system
		// messages, 3 sign-ins.
		Activity checkin = open(main, list, 3, CorpMsgCheckinActivity.class);
		awaitShows(() -> texts(checkin), "在「门店导购」签到");
		Activity news = open(main, list, 1, StaffMsgJobActivity.class);
		// The application made inside employ() is what appears here as job news.
		awaitShows(() -> texts(news), "申请了「门店导购」");
		assertEquals("工作动态", ((android.widget.TextView) news.findViewById(R.id.title_text)).getText().toString());
		Activity system = open(main, list, 2, StaffMsgSystemActivity.class);
		awaitShows(() -> texts(system), "欢迎加入，发布兼职即可招到合适的人");

		Activity service = open(main, list, 0, StaffMsgKefuActivity.class);
		// The empty conversation has loaded before the message is typed, as a user would wait.
		awaitShows(() -> texts(service), "暂无消息");
		((EditText) service.findViewById(R.id.new_msg)).setText("发票怎么开？");
		// The sent text must then show in the conversation, replacing the empty-list text.
		service.findViewById(R.id.send_msg).performClick();
		awaitShows(() -> texts(service), "发票怎么开？");
	}

	/** A refresh of the sign-in messages that fails (no connection) keeps the pages shown counted. */
	@Test
	public void failedRefreshKeepsThePagesCounted() throws Exception {
		Backend.start();
		Activity host = host();
		String[] staff = staff(host);
		String[] corp = corp(host);
		String job = Fixtures.postJob(host, "仓库分拣");
		employ(host, staff, job, corp);
		String code = readQr(Fixtures.call(host, MyHttpRequester::doCorpGenerateSignQRcode, "ent_id", corp[1], "uid",
				staff[1], "job_id", job).getAsJsonObject().get("qrcode_src").getAsString());
		use(host, staff);
		// Eleven sign-ins: two pages of ten.
		for (int i = 0; i < 11; i++) {
			Fixtures.call(host, MyHttpRequester::staffCheckSignQRcode, "uid", staff[1], "qrcode", code);
		}
		use(host, corp);
		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class).setup().get();
		ListView list = messageTab(main);
		CorpMsgCheckinActivity checkin = (CorpMsgCheckinActivity) open(main, list, 3, CorpMsgCheckinActivity.class);
		ListView rows = checkin.findViewById(R.id.refresh_listview);
		PullToRefreshLayout layout = checkin.findViewById(R.id.refresh_view);
		await(() -> CorpJobManageTest.count(rows) == 10);
		// onLoadMore is called on the activity with its own layout, in place of a pull gesture.
		checkin.onLoadMore(layout);
		await(() -> CorpJobManageTest.count(rows) == 11);

		// The block returns null only because offline takes a value-returning block.
		Backend.offline(() -> {
			// Clearing toasts first means the await below passes only on a toast raised by this
			// refresh.
			ShadowToast.reset();
			checkin.onRefresh(layout);
			await(() -> ShadowToast.getLatestToast() != null);
			return null;
		});
		// Both pages are still shown, so there is no third to load, and the second is not added again.
		checkin.onLoadMore(layout);
		await(() -> "最后一页了！".equals(ShadowToast.getTextOfLatestToast()));
		// If the load-more above had appended anything, this count would be above 11.
		assertEquals(11, CorpJobManageTest.count(rows));
	}

	/** Opens the messages tab and waits for its four kinds of message. */
	private static ListView messageTab(CorpMainActivity main) {
		// idle lets the pager switch pages so the fragment has a view before it is looked up.
		main.findViewById(R.id.rb_message).performClick();
		idle();
		// The messages page, as the pager's adapter tags it.
		ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + main.mViewPager.getId() + ":2").getView()
				.findViewById(R.id.normal_listview);
		// The list loads asynchronously, so the tab is only usable once all four rows are there.
		await(() -> CorpJobManageTest.count(list) == 4);
		return list;
	}

	/** Clicks the message row at position and starts the screen it opens. */
	private static Activity open(CorpMainActivity main, ListView list, int position, Class<? extends Activity> type) {
		// row() builds a fresh row view from the adapter; the position is also passed as the row
		// id.
		list.performItemClick(row(list, position), position, position);
		// Robolectric records started intents instead of launching them; each open takes exactly
		// one from that queue.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the recorded intent passes on whatever extras the row's click put in it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

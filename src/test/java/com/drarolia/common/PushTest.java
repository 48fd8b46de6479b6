/*
 * Sends push broadcasts the way the push service delivers them and checks their effect on the app.
 * Each broadcast goes through the manifest receiver, which stores the message, posts a
 * notification and updates the open main screen. The push helper builds the JSON payload and idles
 * the main looper, so assertions that follow it see the result. Effects are read from message-tab
 * rows through MessagesTest.row, from the unread badge, and from the shadow NotificationManager.
 * Tests on opened notifications read the started activity from the application. That is because
 * the receiver starts the screen without any activity of its own.
 */
package com.drarolia.common;

import static com.drarolia.common.MessagesTest.messageTab;
import static com.drarolia.common.MessagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffMsgJobActivity;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 19: a push is a broadcast to the manifest's JPushRecevier, which stores it through
 * MessageHelper, shows its notification and tells the open main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	private Activity host;
	/**
	 * Shadowed to read the notifications the receiver posts.
	 */
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// A staff account, so pushes are routed to the staff main screen unless a test signs in a
		// company.
		Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
	}

	@Test
	public void pushIsStoredNotifiedAndMarkedUnread() {
		ActivityController<StaffMainActivity> controller = Robolectric.buildActivity(StaffMainActivity.class).setup();
		ListView list = messageTab(controller.get());

		// A push of type 3 lands in the job assistant row, position 1.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "3", "您已被录用");
		assertEquals("您已被录用", row(list, 1, R.id.m_message));
		assertEquals("1", row(list, 1, R.id.m_unread));
		assertEquals("1", badge(controller.get()));
		// The receiver posts its notification under id 1.
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("新消息", shadowOf(shown).getContentTitle());
		assertEquals("您已被录用", shadowOf(shown).getContentText());
		// Tapping the notification opens StaffMainActivity with the message in the jpushmsg extra.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(StaffMainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.hasExtra("jpushmsg"));

		// Type 2 goes to the system row and a second type 3 to the job row, so the unread counts
		// are kept per row.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "2", "系统维护通知");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "3", "明天九点到岗");
		// The row shows the newest message and counts both, 2 unread.
		assertEquals("明天九点到岗", row(list, 1, R.id.m_message));
		assertEquals("2", row(list, 1, R.id.m_unread));
		assertEquals("系统维护通知", row(list, 2, R.id.m_message));
		assertEquals("1", row(list, 2, R.id.m_unread));
		assertEquals("", row(list, 0, R.id.m_unread));
		// The badge sums the rows: 2 job plus 1 system gives 3, and customer service has none.
		assertEquals("3", badge(controller.get()));

		// Opening the conversation marks it read.
		MessagesTest.open(controller.get(), list, 1, StaffMsgJobActivity.class);
		// Opening the job conversation marks its 2 messages read; after the reload the badge is 3
		// minus 2, which is 1.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", row(list, 1, R.id.m_unread));
		assertEquals("1", badge(controller.get()));
	}

	@Test
	public void openedNotificationShowsMessageTabAndVersionNewsIsNotStored() {
		// The service's registration id reached the receiver when the app started.
		assertEquals(JPushInterface.getRegistrationID(host), SharedPreferencesUtils.getParam(host, "Registration_Id", ""));
		// A received notification of type 1 is stored in the customer service row, position 0.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "1", "您好，请问有什么可以帮您");
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}");
		// An opened notification makes the receiver start the main screen from the application
		// context.
		host.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The started main screen opens straight onto the message tab.
		assertEquals(2, main.mViewPager.getCurrentItem());
		ListView list = main.mTabs.get(2).getView().findViewById(R.id.normal_listview);
		assertEquals("您好，请问有什么可以帮您", row(list, 0, R.id.m_message));
		assertEquals("1", row(list, 0, R.id.m_unread));
		assertEquals("1", badge(main));

		// Version news (type 5) is neither stored nor notified.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "5", "新版本");
		// Type 5 only raises a toast, so the notification count and the badge stay as they were.
		assertEquals("暂不作处理...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("1", badge(main));

		// A type that is not a whole number is dropped, and the app keeps running.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "三", "您已被录用");
		// The receiver drops a type that is not a whole number without crashing; nothing is
		// notified and the badge does not change.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("1", badge(main));
	}

	@Test
	public void openedNotificationShowsTheCompanysMessageTab() throws Exception {
		// With a company account signed in, a type 4 opened notification starts CorpMainActivity
		// on its message tab.
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"4\"}");
		host.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, main.mViewPager.getCurrentItem());
	}

	/** Broadcasts a push of that type the way the push service hands it to the app. */
	private void push(String action, String extra, String type, String content) {
		Intent intent = new Intent(action);
		// The payload is built by string concatenation, so content must hold no quotes or
		// backslashes or the JSON breaks.
		intent.putExtra(extra, "{\"type\":\"" + type + "\",\"title\":\"新消息\",\"content\":\"" + content
				+ "\",\"time\":\"2030-01-01 09:00:00\"}");
		host.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The unread count on the message tab's button ("" when hidden). */
	private static String badge(StaffMainActivity main) {
		// The unread count is the third child, at index 2, of the message tab button's layout.
		TextView count = (TextView) ((ViewGroup) main.findViewById(R.id.rb_message)).getChildAt(2);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}
}

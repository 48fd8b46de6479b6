/*
 * Drives the staff message tab of StaffMainActivity and the screens its rows open, against the
 * in-process backend. The static helpers messageTab, open and row are shared with PushTest:
 * messageTab shows the tab as a user does, open clicks a row and builds the started screen, and
 * row reads one text view of a list row. The rows are fixed by position: 0 is customer service, 1
 * the job assistant, 2 system messages. Several tests cycle the main activity through stop and
 * restart so that the tab rebuilds its rows. After that, each row shows the last message that its
 * own screen read.
 */
package com.drarolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffMsgJobActivity;
import com.drarolia.applicants.activity.StaffMsgKefuActivity;
import com.drarolia.applicants.activity.StaffMsgSettingActivity;
import com.drarolia.applicants.activity.StaffMsgSystemActivity;
import com.drarolia.applicants.adapter.MsgKFListAdapter;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.entity.FeedBackEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: the staff message tab (StaffMessageFragment in StaffMainActivity), the conversations it
 * opens and the message settings, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

	/**
	 * Context for fixtures and for the local MessageHelper database; it is not the screen under
	 * test.
	 */
	private Activity host;

	@Before
	public void setUp() {
		Backend.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void messageTabOpensSystemMessagesAndJobAssistant() throws Exception {
		// The company and its job come first so jobId exists when the staff account applies; the
		// application is what puts a message in the job assistant conversation.
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String jobId = Fixtures.postJob(host, "展会引导");
		String uid = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		Fixtures.resume(host);
		Fixtures.call(host, MyHttpRequester::staffApplyJob, "uid", uid, "job_id", jobId);
		ActivityController<StaffMainActivity> controller = Robolectric.buildActivity(StaffMainActivity.class).setup();
		ListView list = messageTab(controller.get());
		// Three fixed rows, whatever the server holds.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("系统消息", row(list, 2, R.id.m_title));
		// The server already holds a welcome message, yet the row still shows the placeholder
		// because no system-message screen has read it yet.
		assertEquals("暂无消息", row(list, 2, R.id.m_message));

		StaffMsgSystemActivity system = open(controller.get(), list, 2, StaffMsgSystemActivity.class);
		ListView systemList = system.findViewById(R.id.refresh_listview);
		Backend.await(() -> systemList.getAdapter() != null);
		assertEquals("欢迎加入，完善简历和求职意向后即可报名兼职", row(systemList, 0, R.id.sides_msg_content));

		StaffMsgJobActivity job = open(controller.get(), list, 1, StaffMsgJobActivity.class);
		ListView jobList = job.findViewById(R.id.refresh_listview);
		Backend.await(() -> jobList.getAdapter() != null);
		assertEquals("您申请了「展会引导」", row(jobList, 0, R.id.job_msg_content));
		job.findViewById(R.id.check_signup).performClick();
		// replaceAll with a greedy pattern strips everything through the last dot, so a short name
		// such as ".applicants.activity.StaffSettingApplyRecordActivity" becomes
		// "StaffSettingApplyRecordActivity" whatever package prefix it has.
		assertEquals("StaffSettingApplyRecordActivity",
				shadowOf(job).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

		// Back on the tab, each row shows the last message its screen read.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("欢迎加入，完善简历和求职意向后即可报名兼职", row(list, 2, R.id.m_message));
		assertEquals("您申请了「展会引导」", row(list, 1, R.id.m_message));
	}

	@Test
	public void customerServiceChatRefusesEmptyAndKeepsSentMessages() throws Exception {
		Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		ActivityController<StaffMainActivity> controller = Robolectric.buildActivity(StaffMainActivity.class).setup();
		ListView list = messageTab(controller.get());
		StaffMsgKefuActivity chat = open(controller.get(), list, 0, StaffMsgKefuActivity.class);
		TextView empty = chat.findViewById(R.id.empty_view);
		// A visible empty view means the first page load finished with no messages.
		Backend.await(() -> empty.getVisibility() == View.VISIBLE);
		EditText input = chat.findViewById(R.id.new_msg);

		chat.findViewById(R.id.send_msg).performClick();
		// An empty input is refused with a toast before any request is made.
		assertEquals("请输入信息内容", ShadowToast.getTextOfLatestToast());

		input.setText("工资什么时候发？");
		chat.findViewById(R.id.send_msg).performClick();
		// The input clears only when the send is done, so the test uses it as the signal to
		// continue.
		Backend.await(() -> input.getText().length() == 0);
		ListView chatList = chat.findViewById(R.id.refresh_listview);
		assertEquals("工资什么时候发？", row(chatList, 0, R.id.k_msg));
		// After the first message the list is shown in place of the empty view.
		assertTrue(chatList.isShown());

		// The message is kept by the server and becomes the row's last message.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("工资什么时候发？", row(list, 0, R.id.m_message));
		StaffMsgKefuActivity again = open(controller.get(), list, 0, StaffMsgKefuActivity.class);
		ListView againList = again.findViewById(R.id.refresh_listview);
		// Waiting for exactly one row shows that the message came back from the server once and
		// was not duplicated.
		Backend.await(() -> againList.getAdapter() != null && againList.getAdapter().getCount() == 1);
		assertEquals("工资什么时候发？", row(againList, 0, R.id.k_msg));
	}

	/** A customer service message of a type beyond 0..2 takes a row type the list has, and shows. */
	@Test
	public void customerServiceMessageOfAnotherTypeShows() {
		// ListView requires getItemViewType to stay below getViewTypeCount, so this checks that an
		// unexpected type maps to a row type that exists; getView with a null parent then shows
		// the row still renders its text.
		MsgKFListAdapter adapter = new MsgKFListAdapter(host,
				List.of(new FeedBackEntity("1", "3", "系统通知", "2024-01-01 10:00", "9")));
		assertTrue(adapter.getItemViewType(0) < adapter.getViewTypeCount());
		assertEquals("系统通知", ((TextView) adapter.getView(0, null, null).findViewById(R.id.k_msg)).getText().toString());
	}

	@Test
	public void customerServiceChatShowsASendAfterTheFirstPageFailed() throws Exception {
		Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		ActivityController<StaffMainActivity> controller = Robolectric.buildActivity(StaffMainActivity.class).setup();
		ListView list = messageTab(controller.get());
		// the chat opens while the network is down, and the network is back before the send
		StaffMsgKefuActivity chat = Backend.offline(() -> {
			StaffMsgKefuActivity opened = open(controller.get(), list, 0, StaffMsgKefuActivity.class);
			Backend.await(() -> opened.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
			return opened;
		});
		EditText input = chat.findViewById(R.id.new_msg);
		input.setText("在吗？");
		chat.findViewById(R.id.send_msg).performClick();
		Backend.await(() -> input.getText().length() == 0);
		ListView chatList = chat.findViewById(R.id.refresh_listview);
		// The sent message shows as row 0 even though the first page never loaded.
		assertEquals("在吗？", row(chatList, 0, R.id.k_msg));
	}

	@Test
	public void messageSettingsLoadFromServerAndSaveOnBack() throws Exception {
		String uid = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		ActivityController<StaffMainActivity> controller = Robolectric.buildActivity(StaffMainActivity.class).setup();
		ListView list = messageTab(controller.get());
		((View) list.getParent()).findViewById(R.id.title_right_text).performClick();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		StaffMsgSettingActivity settings = Robolectric.buildActivity(StaffMsgSettingActivity.class, next).setup().get();
		CheckBox kefu = settings.findViewById(R.id.check_kefu);
		CheckBox job = settings.findViewById(R.id.check_job);
		// Both switches start checked only once the server's values load, so the test waits on one
		// and then asserts the other.
		Backend.await(() -> kefu.isChecked());
		assertTrue(job.isChecked());
		// The check-in setting is hidden on the staff side.
		assertEquals(View.GONE, settings.findViewById(R.id.item_checkin).getVisibility());

		kefu.setChecked(false);
		// Leaving by the back button both closes the screen and saves the switches.
		settings.findViewById(R.id.title_left_button).performClick();
		assertTrue(settings.isFinishing());
		// The local value is written at once, 0 for off; a default of 1 makes a missing key fail
		// the assertion.
		assertEquals(0, SharedPreferencesUtils.getParam(host, "switch_kefu_msg", 1));
		// The server save is asynchronous, so the test polls; this call, given only uid, returns
		// the stored switches.
		Backend.await(() -> "0".equals(Fixtures.call(host, MyHttpRequester::staffSetSwitchMessage, "uid", uid)
				.getAsJsonObject().get("switch_customer_message").getAsString()));

		// Building a new screen from the same intent shows that the switch values come back from
		// the server and the preference.
		StaffMsgSettingActivity reopened = Robolectric.buildActivity(StaffMsgSettingActivity.class, next).setup().get();
		CheckBox job2 = reopened.findViewById(R.id.check_job);
		Backend.await(() -> job2.isChecked());
		assertFalse(((CheckBox) reopened.findViewById(R.id.check_kefu)).isChecked());
	}

	@Test
	public void systemMessagesLoadPageByPageUntilTheLast() throws Exception {
		String uid = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		// Ten complaints add ten system messages to the welcome one, 11 in all, so with ten per
		// page the second page holds one row.
		for (int i = 1; i <= 10; i++) {
			Fixtures.call(host, MyHttpRequester::staffComplaintOnLine, "uid", uid, "complaint_enterprise", "公司" + i,
					"complaint_content", "拖欠工资");
		}
		ActivityController<StaffMainActivity> controller = Robolectric.buildActivity(StaffMainActivity.class).setup();
		StaffMsgSystemActivity system = open(controller.get(), messageTab(controller.get()), 2, StaffMsgSystemActivity.class);
		ListView list = system.findViewById(R.id.refresh_listview);
		PullToRefreshLayout pull = system.findViewById(R.id.refresh_view);
		Backend.await(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());

		system.onLoadMore(pull);
		Backend.await(() -> list.getAdapter().getCount() == 11);
		// Row 10, the only row of page two, holds the tenth complaint, so pages run oldest first:
		// the welcome message and complaints 1 to 9 fill page one.
		assertEquals("您对「公司10」的投诉已提交，我们会尽快处理", row(list, 10, R.id.sides_msg_content));
		system.onLoadMore(pull);
		// A third page comes back empty, so the screen shows the last-page toast and the count
		// stays at 11.
		assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());
		system.onRefresh(pull);
		// Refresh reloads page one alone, dropping the list back to 10 rows.
		Backend.await(() -> list.getAdapter().getCount() == 10);
	}

	/** The first read of a new user's list returns the seeded rows; a role of neither side gets none. */
	@Test
	public void firstReadReturnsSeededRows() {
		// A new mobile is used as a uid with no account behind it; only the local database is
		// read.
		String uid = Fixtures.newMobile();
		MessageHelper messages = new MessageHelper(host);
		// The company system role gets four seeded rows on its first read; role 0 belongs to
		// neither side and gets none.
		assertEquals(4, messages.getMessageListByRole(Constants.CORP_SYSTEM_CODE, uid).size());
		assertEquals(0, messages.getMessageListByRole(0, uid).size());
	}

	/** Shows the message tab by its button, as the user does, and returns its list. */
	static ListView messageTab(StaffMainActivity main) {
		// Clicking the tab's button switches pages; the idle lets the pager settle before its
		// current item is checked.
		main.findViewById(R.id.rb_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 2 of the pager is the message tab.
		assertEquals(2, main.mViewPager.getCurrentItem());
		return main.mTabs.get(2).getView().findViewById(R.id.normal_listview);
	}

	/** Clicks a row of the message list and starts the screen it opens. */
	static <T extends Activity> T open(Activity main, ListView list, int position, Class<T> screen) {
		// A freshly built row view is passed, with the position used as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Fails here if the row opens a different screen than the caller expects.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The text a row of the list shows in the view with that id ("" when hidden). */
	static String row(ListView list, int position, int id) {
		TextView text = list.getAdapter().getView(position, null, list).findViewById(id);
		// A hidden view reads as "", so an unread count or message that is not shown compares
		// equal to "".
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}
}

/*
 * Tests the worker's application records screen and its four tabs. TwoSides puts jobs into each
 * state, and the tests act on rows and wait for each tab's contents to settle. shown() and
 * awaitShown() compare a tab's job names as a sorted set, so row order does not matter. act() taps
 * a row button and then confirms the sheet it opens. pagesShown() counts the screen's pages and
 * returns the visible ones, and StaffJudgeTest uses these helpers too. The received tab is the
 * default, and button22, button23 and button24 open the waiting, hired and settled tabs. Two tests
 * cover paging ten rows at a time and a failed refresh that keeps the loaded pages.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingApplyRecordActivity;
import com.drarolia.applicants.adapter.ApplyRecordListAdapter;
import com.drarolia.applicants.fragment.StaffRecordAccountedFragment;
import com.drarolia.applicants.fragment.StaffRecordEmployFragment;
import com.drarolia.applicants.fragment.StaffRecordReceiveFragment;
import com.drarolia.applicants.fragment.StaffRecordWaitFragment;
import com.drarolia.common.view.pullview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: the application records with their four tabs; each step taken on a row moves the job
 * to the tab of its new state. The company's side (jobs, invitations, hiring) is set up through
 * the company requester calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordsTest extends AppTest {

	/** The job names a record tab shows once its list has loaded (sorted), or null before. */
	static TreeSet<String> shown(StaffSettingApplyRecordActivity screen, Class<? extends Fragment> tab) {
		// The fragment is found by the class-name tag under which the screen adds each tab.
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tab.getName());
		ListView list = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.refresh_listview);
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		// A TreeSet sorts names and merges duplicates, so tests give every job a distinct name.
		TreeSet<String> names = new TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ApplyRecordListAdapter) list.getAdapter()).getItem(i).getJob_name());
		}
		return names;
	}

	static void awaitShown(StaffSettingApplyRecordActivity screen, Class<? extends Fragment> tab, String... names) {
		// With no names, this waits for a loaded but empty list, because shown() returns an empty
		// set then and null before loading.
		TreeSet<String> want = new TreeSet<String>(Arrays.asList(names));
		Backend.await(() -> want.equals(shown(screen, tab)));
	}

	/** Clicks a button of the row showing the job, then the confirm button of the sheet it opens. */
	static void act(StaffSettingApplyRecordActivity screen, Class<? extends Fragment> tab, String job, int button) {
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView()
				.findViewById(R.id.refresh_listview);
		ApplyRecordListAdapter adapter = (ApplyRecordListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getJob_name().equals(job)) {
				// A fresh row view is made for the matching index, and its button acts on that
				// row's record.
				View row = adapter.getView(i, null, list);
				row.findViewById(button).performClick();
				// Each row action asks for confirmation; the latest dialog is that sheet.
				Dialog sheet = ShadowDialog.getLatestDialog();
				sheet.findViewById(R.id.btn_confirm).performClick();
				return;
			}
		}
		// Reached only when no row has the name.
		throw new AssertionError(job + " not shown");
	}

	static void tab(StaffSettingApplyRecordActivity screen, int button) {
		screen.findViewById(button).performClick();
		Backend.await(() -> true);
	}

	@Test
	public void eachStepMovesTheJobToItsTab() throws Exception {
		TwoSides w = new TwoSides();
		// Five jobs, one for each step taken below.
		String a = w.job("邀约甲"), b = w.job("邀约乙"), c = w.job("申请丙"), d = w.job("录用丁"), e = w.job("结算戊");
		w.invite(a);
		w.invite(b);
		w.apply(c);
		w.hire(d);
		w.hire(e);

		ActivityController<StaffSettingApplyRecordActivity> controller = Robolectric
				.buildActivity(StaffSettingApplyRecordActivity.class).setup();
		StaffSettingApplyRecordActivity screen = controller.get();
		awaitShown(screen, StaffRecordReceiveFragment.class, "邀约甲", "邀约乙");
		// Agreeing moves 邀约甲 into the hired tab, where it shows up later.
		act(screen, StaffRecordReceiveFragment.class, "邀约甲", R.id.record_toagree);
		awaitShown(screen, StaffRecordReceiveFragment.class, "邀约乙");
		// Rejecting removes the invitation without moving it to another tab checked here.
		act(screen, StaffRecordReceiveFragment.class, "邀约乙", R.id.record_toreject);
		awaitShown(screen, StaffRecordReceiveFragment.class);

		tab(screen, R.id.button22);
		awaitShown(screen, StaffRecordWaitFragment.class, "申请丙");
		act(screen, StaffRecordWaitFragment.class, "申请丙", R.id.record_cancel_apply);
		awaitShown(screen, StaffRecordWaitFragment.class);

		tab(screen, R.id.button23);
		awaitShown(screen, StaffRecordEmployFragment.class, "邀约甲", "录用丁", "结算戊");
		// Cancelling a hired job removes it from the hired tab.
		act(screen, StaffRecordEmployFragment.class, "录用丁", R.id.record_cancel_job);
		awaitShown(screen, StaffRecordEmployFragment.class, "邀约甲", "结算戊");
		// The record_scanqrcode button, confirmed, settles 结算戊 and moves it to the settled tab.
		act(screen, StaffRecordEmployFragment.class, "结算戊", R.id.record_scanqrcode);
		awaitShown(screen, StaffRecordEmployFragment.class, "邀约甲");

		tab(screen, R.id.button24);
		awaitShown(screen, StaffRecordAccountedFragment.class, "结算戊");
		// No toast at any step means no action was refused.
		assertNull(ShadowToast.getLatestToast());

		// recreated (e.g. rotated): the four restored pages, only the current tab's shown
		StaffSettingApplyRecordActivity again = controller.recreate().get();
		awaitShown(again, StaffRecordAccountedFragment.class, "结算戊");
		// Four pages in the container, and only the settled tab's page is visible.
		assertEquals(List.of(again.getSupportFragmentManager().findFragmentByTag(
				StaffRecordAccountedFragment.class.getName()).getView()), pagesShown(again, 4));
	}

	/** The pages in the screen's container that are shown, after checking how many there are. */
	static List<View> pagesShown(Activity screen, int pages) {
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.main_content);
		// The count is asserted first, so the loop covers every page.
		assertEquals(pages, content.getChildCount());
		List<View> shown = new ArrayList<View>();
		for (int i = 0; i < pages; i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(content.getChildAt(i));
			}
		}
		return shown;
	}

	/** An invitation to a job that has filled up meanwhile is refused and stays under the received tab. */
	@Test
	public void invitationToAFullJobIsRefused() throws Exception {
		TwoSides w = new TwoSides();
		// The job has one place, and hireAnother fills it after the invitation is sent.
		String job = w.job("满员", "1");
		w.invite(job);
		w.hireAnother(job);
		StaffSettingApplyRecordActivity screen = Robolectric.buildActivity(StaffSettingApplyRecordActivity.class)
				.setup().get();
		awaitShown(screen, StaffRecordReceiveFragment.class, "满员");
		// Agreeing is refused with a toast, and the invitation stays in the received tab.
		act(screen, StaffRecordReceiveFragment.class, "满员", R.id.record_toagree);
		Backend.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该兼职招聘人数已满", ShadowToast.getTextOfLatestToast());
		awaitShown(screen, StaffRecordReceiveFragment.class, "满员");
	}

	/** Eleven applications: ten on the first page, the eleventh when loading more, then the last-page notice. */
	@Test
	public void applicationsComeInPages() throws Exception {
		TwoSides w = new TwoSides();
		for (int i = 1; i <= 11; i++) {
			// Eleven jobs, applied to in order.
			w.apply(w.job("分页" + i));
		}
		StaffSettingApplyRecordActivity screen = Robolectric.buildActivity(StaffSettingApplyRecordActivity.class)
				.setup().get();
		tab(screen, R.id.button22);
		Backend.await(() -> shown(screen, StaffRecordWaitFragment.class) != null
				&& shown(screen, StaffRecordWaitFragment.class).size() == 10);
		// The first page holds ten and leaves out 分页1, the earliest application.
		assertFalse(shown(screen, StaffRecordWaitFragment.class).contains("分页1"));
		Fragment wait = screen.getSupportFragmentManager().findFragmentByTag(StaffRecordWaitFragment.class.getName());
		PullToRefreshLayout layout = (PullToRefreshLayout) wait.getView().findViewById(R.id.refresh_view);
		((PullToRefreshLayout.OnRefreshListener) wait).onLoadMore(layout);
		Backend.await(() -> shown(screen, StaffRecordWaitFragment.class).size() == 11);
		((PullToRefreshLayout.OnRefreshListener) wait).onLoadMore(layout);
		// The second load-more reports the last page at once and adds no rows.
		assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());
		assertEquals(11, shown(screen, StaffRecordWaitFragment.class).size());
	}

	/**
	 * Eleven invitations, two pages: a refresh that fails keeps both pages and the next load-more
	 * finds no further page; a view made again for the tab shows the rows it holds.
	 */
	@Test
	public void failedRefreshKeepsThePagesShown() throws Exception {
		TwoSides w = new TwoSides();
		for (int i = 1; i <= 11; i++) {
			w.invite(w.job("邀约" + i));
		}
		StaffSettingApplyRecordActivity screen = Robolectric.buildActivity(StaffSettingApplyRecordActivity.class)
				.setup().get();
		Fragment received = screen.getSupportFragmentManager()
				.findFragmentByTag(StaffRecordReceiveFragment.class.getName());
		// Ten rows fill the first page, and the load-more below brings the eleventh.
		Backend.await(() -> rows(received) == 10);
		PullToRefreshLayout layout = (PullToRefreshLayout) received.getView().findViewById(R.id.refresh_view);
		((PullToRefreshLayout.OnRefreshListener) received).onLoadMore(layout);
		Backend.await(() -> rows(received) == 11);

		// The refresh runs offline and fails; the toast marks its end.
		Backend.offline(() -> {
			ShadowToast.reset();
			((PullToRefreshLayout.OnRefreshListener) received).onRefresh(layout);
			Backend.await(() -> ShadowToast.getLatestToast() != null);
			return null;
		});
		((PullToRefreshLayout.OnRefreshListener) received).onLoadMore(layout);
		assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());
		Backend.await(() -> true);
		assertEquals(11, rows(received));

		// Detaching and attaching rebuilds the tab's view, and the new list must show the same
		// eleven rows.
		screen.getSupportFragmentManager().beginTransaction().detach(received).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		screen.getSupportFragmentManager().beginTransaction().attach(received).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		assertEquals(11, rows(received));
	}

	/** The rows a record tab's list shows. */
	private static int rows(Fragment tab) {
		ListView list = (ListView) tab.getView().findViewById(R.id.refresh_listview);
		// A list without an adapter counts as zero rows, so waits on a count can start before
		// loading.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}

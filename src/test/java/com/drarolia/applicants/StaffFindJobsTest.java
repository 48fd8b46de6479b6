/*
 * Drives the staff home page, job list and search screens under Robolectric, checking what each
 * screen shows after company accounts post jobs. Each test first creates accounts and jobs through
 * Fixtures calls. It then builds the screen and waits with Backend.await until the asynchronous
 * replies reach the adapters. Job names end in a fresh mobile number used as a marker, so mine can
 * pick a test's own jobs out of lists that can also hold other jobs of the same city. The helpers
 * names, mine, choose and click read and tap adapter rows as a user would. A city choice is handed
 * back to StaffMainActivity by hand with receiveResult, because the chooser does not return on its
 * own.
 */
package com.drarolia.applicants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.applicants.activity.StaffJobDeatilActivity;
import com.drarolia.applicants.activity.StaffMainActivity;
import com.drarolia.applicants.activity.StaffSearchActivity;
import com.drarolia.applicants.activity.StaffSettingEditVitaeActivity;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.applicants.fragment.StaffMainPageFragment;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.CommonWebActivity;
import com.drarolia.common.entity.FuntionItem;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7-9: the staff home page, the job list with its filters, search.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffFindJobsTest extends AppTest {
	/**
	 * A plain BaseActivity that only serves as the Context for SharedPreferences and Fixtures
	 * calls; each test builds the screens it checks separately.
	 */
	private BaseActivity host;

	@Before
	public void setUp() {
		// Runs before the host activity is built, so it comes ahead of every Fixtures call and
		// screen in a test.
		Backend.start();
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	/** The company posts a job; city, district, category, settlement and pay as given. */
	private String post(String name, String city, String area, String category, String type, String pay,
			String workTime) {
		// The province id is the first two digits of the city id followed by four zeros, so
		// "330100" gives "330000". Settlement type "1" sends pay as hourly_pay with money "0".
		// Type "2" sends it as money with hourly_pay "0", and any other type sends "0" for both.
		// The company id is the uid currently stored in SharedPreferences, so a corpAccount call
		// must come first. The job id is read from the first object of the reply array.
		return Fixtures.call(host, MyHttpRequester::doCorpAddJob, "ent_id",
				(String) SharedPreferencesUtils.getParam(host, "uid", ""), "province_id", city.substring(0, 2) + "0000",
				"city_id", city, "area_id", area, "name", name, "category_id", category, "need_sex", "0",
				"hourly_pay", type.equals("1") ? pay : "0", "money", type.equals("2") ? pay : "0", "settlement_type",
				type, "need_number", "3", "need_education_id", "1", "time_start", "2030-01-01 09:00", "time_end",
				"2030-01-01 17:00", "work_time", workTime, "content", "工作内容", "contacts", "李四", "phone",
				"13900000000").getAsJsonArray().get(0).getAsJsonObject().get("job_id").getAsString();
	}

	/** A staff member with a resume, logged in, in the city (name and id) as StaffCityActivity keeps it. */
	private String staff(String cityName, String cityId) throws Exception {
		// Fixtures.resume adds the resume the home page expects;
		// homePageOfAStaffWithoutResumeAsksToEditIt leaves it out and gets the edit-resume dialog
		// instead.
		String uid = Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		Fixtures.resume(host);
		// The name and the id are stored under separate keys: the tests check the page title
		// against city and read the chosen city back from city_db_id.
		SharedPreferencesUtils.setParam(host, "city", cityName);
		SharedPreferencesUtils.setParam(host, "city_db_id", cityId);
		return uid;
	}

	/** Another company posts a job while the staff member stays logged in. */
	private void postMeanwhile(String name, String city, String area) throws Exception {
		// These keys are saved before the company account below replaces the logged-in user, and
		// written back afterwards so the screen that is still open keeps acting as the staff
		// member.
		String[] keep = { "uid", "token", "city_db_id" };
		Object[] kept = new Object[keep.length];
		for (int i = 0; i < keep.length; i++) {
			kept[i] = SharedPreferencesUtils.getParam(host, keep[i], "");
		}
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		// post reads the company id from uid, which now belongs to the company account created
		// just above.
		post(name, city, area, "1", "1", "20", "1,0,0,0");
		// mode is set to 1 outright rather than restored from a saved value, unlike uid, token and
		// city_db_id.
		SharedPreferencesUtils.setParam(host, "mode", 1);
		for (int i = 0; i < keep.length; i++) {
			SharedPreferencesUtils.setParam(host, keep[i], kept[i]);
		}
	}

	/**
	 * Job rows hold StaffJobEntity items and grid cells hold FuntionItem items; any other item
	 * type fails the cast. While the adapter is still null the loop never runs and the result is
	 * empty, so await conditions can poll a list before its first reply.
	 */
	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			names.add(item instanceof StaffJobEntity ? ((StaffJobEntity) item).getName() : ((FuntionItem) item).getName());
		}
		return names;
	}

	/**
	 * Casts the found view to TextView, so an id that names another kind of view fails with
	 * ClassCastException.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void homePageShowsIntentCategoriesAdsAndJobsOfTheChosenCity() throws Exception {
		// One job is posted in Hangzhou (330100) and one in Ningbo (330200) with the same
		// category, pay and time, so the city is the only difference the page can filter on.
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String hz = "杭州派单" + Fixtures.newMobile();
		String nb = "宁波派单" + Fixtures.newMobile();
		post(hz, "330100", "330106", "1", "1", "20", "1,0,0,0");
		post(nb, "330200", "330203", "1", "1", "20", "1,0,0,0");
		String uid = staff("杭州", "330100");
		// The intent is stored before StaffMainActivity is built, so the grid asserted below comes
		// from the first load.
		Fixtures.call(host, MyHttpRequester::staffIntent, "uid", uid, "job_category_ids", "1,3", "freetime", "");

		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		// smp is the home page fragment; the list, grid, banner, pager and title checked below all
		// sit in its view.
		View page = main.smp.getView();
		ListView jobs = (ListView) page.findViewById(R.id.normal_listview);
		// Waiting for the list adapter to appear is how these tests tell that the asynchronous
		// home reply has been applied.
		Backend.await(() -> jobs.getAdapter() != null);
		assertEquals("杭州", text(page, R.id.title_left_text));
		assertTrue(names(jobs).contains(hz));
		assertFalse(names(jobs).contains(nb));
		assertEquals(Arrays.asList("派单", "服务员", "法律援助", "全部"),
				names((AdapterView<?>) page.findViewById(R.id.function_gridview)));
		assertEquals(View.GONE, page.findViewById(R.id.default_banner).getVisibility());
		ViewPager ads = (ViewPager) page.findViewById(R.id.vp);
		assertEquals(2, ads.getAdapter().getCount());
		// Runs pending main-looper work so the pager's first page view exists before getChildAt(0)
		// is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		ads.getChildAt(0).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so the later call for
		// the city chooser returns the chooser and not this web page.
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("url").startsWith("http://www.app.example/"));

		// the city title opens the city choice, whose answer reloads the page for that city
		page.findViewById(R.id.title_left_text).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(StaffCityActivity.class.getName(), chooser.getComponent().getClassName());
		// Robolectric does not run a started activity by itself, so the chooser is built from the
		// captured intent and its result is passed back by hand below.
		StaffCityActivity city = Robolectric.buildActivity(StaffCityActivity.class, chooser).setup().get();
		// The province is tapped before the city; once the city is tapped the chooser is
		// finishing, with its result intent set.
		click((ListView) city.findViewById(R.id.city_province_list), "浙江省");
		click((ListView) city.findViewById(R.id.city_city_list), "宁波");
		assertTrue(city.isFinishing());
		// Hands the chooser's result intent to StaffMainActivity as if the chooser had returned;
		// the reload this causes is awaited next.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		Backend.await(() -> names(jobs).contains(nb));
		assertEquals("宁波", text(page, R.id.title_left_text));
		assertFalse(names(jobs).contains(hz));
		// The chosen city's id has replaced 330100 in city_db_id.
		assertEquals("330200", SharedPreferencesUtils.getParam(main, "city_db_id", ""));

		// the refresh icon asks again and shows what was posted since
		String later = "宁波新兼职" + Fixtures.newMobile();
		// This job is posted after the page has loaded, so it can only show up through the refresh
		// tap below.
		postMeanwhile(later, "330200", "330205");
		page.findViewById(R.id.refersh_image).performClick();
		// Advances the main looper clock by 500 ms so that work posted with a delay after the tap
		// also runs; a plain idle runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Backend.await(() -> names(jobs).contains(later));
	}

	/**
	 * Matches adapter items against the name with equals, so the items must be the plain strings
	 * shown. The row is tapped with a freshly made view and with its position as the id. A missing
	 * name fails the test.
	 */
	private static void click(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** A home page reply with more ads than the five dots shows the first five. */
	@Test
	public void homePageShowsAtMostFiveAds() throws Exception {
		// Only the staff account is set up; no job is posted, because the reply under test is
		// injected by hand.
		staff("杭州", "330100");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		ListView jobs = (ListView) main.smp.getView().findViewById(R.id.normal_listview);
		// Waits for the real first reply, so it cannot arrive after the injected one and overwrite
		// it.
		Backend.await(() -> jobs.getAdapter() != null);
		// Gson's JsonParser reads leniently, which is why unquoted keys and single-quoted values
		// are accepted. The six ad_list entries are one more than the pager may show.
		JsonObject reply = JsonParser.parseString("{category_menu:[],job_list:[],ad_list:[{img:'1'},{img:'2'},"
				+ "{img:'3'},{img:'4'},{img:'5'},{img:'6'}]}").getAsJsonObject();
		// The fragment's callback is a private field, so it is read by reflection and called
		// directly with the tag "StaffIndex", with no network request.
		Field answer = StaffMainPageFragment.class.getDeclaredField("httpCallBack");
		answer.setAccessible(true);
		((MyHttpCallBack) answer.get(main.smp)).onCallback("StaffIndex", reply);
		assertEquals(5, ((ViewPager) main.smp.getView().findViewById(R.id.vp)).getAdapter().getCount());
	}

	@Test
	public void homePageOfAStaffWithoutResumeAsksToEditIt() throws Exception {
		// There is no Fixtures.resume call, unlike in staff(), so this account has no resume. Only
		// the city name is set; city_db_id is not.
		Fixtures.staffAccount(host, Fixtures.newMobile(), "123456");
		SharedPreferencesUtils.setParam(host, "city", "杭州");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		// The dialog appears after an asynchronous step, so the test polls for it instead of
		// reading it right after setup.
		Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("请先编辑简历，否则将不能使用兼职功能", text(sheet.getWindow().getDecorView(), R.id.sides_dlg_message));
		// the data still came: the default categories fill the grid
		assertEquals(8, ((AdapterView<?>) main.smp.getView().findViewById(R.id.function_gridview)).getAdapter().getCount());
		// The right-hand button opens the resume editor with edit_type 3; StaffIntentTest opens
		// the same editor with 2.
		sheet.findViewById(R.id.sides_dlg_right).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(StaffSettingEditVitaeActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(3, edit.getIntExtra("edit_type", 0));
	}
	@Test
	public void homePageShowsTheNetworkBarOfflineAndReloadsWhenTheNetworkIsBack() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String job = "广州派单" + Fixtures.newMobile();
		post(job, "440100", "440106", "1", "1", "20", "1,0,0,0");
		staff("广州", "440100");
		// The current network info is kept so it can be put back later. Setting it to null makes
		// the screen start with no active network.
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		View page = main.smp.getView();
		ListView jobs = (ListView) page.findViewById(R.id.normal_listview);
		Backend.await(() -> jobs.getAdapter() != null);
		// The offline bar is checked in both fragments, smp and sj, because each has its own
		// net_view_rl.
		assertEquals(View.VISIBLE, page.findViewById(R.id.net_view_rl).getVisibility());
		assertEquals(View.VISIBLE, main.sj.getView().findViewById(R.id.net_view_rl).getVisibility());

		String later = "广州新兼职" + Fixtures.newMobile();
		postMeanwhile(later, "440100", "440103");
		shadowOf(cm).setActiveNetworkInfo(online);
		// The broadcast is sent by hand after the network info has been restored. The reload it
		// causes is what brings in the job posted while the screen was offline.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Backend.await(() -> names(jobs).contains(later));
		assertEquals(View.GONE, page.findViewById(R.id.net_view_rl).getVisibility());
		assertEquals(View.GONE, main.sj.getView().findViewById(R.id.net_view_rl).getVisibility());
	}
	@Test
	public void jobListAppliesCategoryAreaSortAndFreeTimeFilters() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String n = Fixtures.newMobile();
		// Worked example for the filters: A, B and D are in district 320508 and C in 320506. D
		// alone has category 2, and B alone has its free time in the third slot. Pays are A 50, B
		// 80, C 100 and D 90.
		post("苏州A" + n, "320500", "320508", "3", "1", "50", "1,0,0,0");
		post("苏州B" + n, "320500", "320508", "3", "1", "80", "0,0,1,0");
		post("苏州C" + n, "320500", "320506", "3", "1", "100", "1,0,0,0");
		post("苏州D" + n, "320500", "320508", "2", "1", "90", "1,0,0,0");
		staff("苏州", "320500");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		// The rb_job tab moves the pager to page 1, which holds the sj job-list fragment.
		main.findViewById(R.id.rb_job).performClick();
		assertEquals(1, main.mViewPager.getCurrentItem());
		View page = main.sj.getView();
		ListView jobs = (ListView) page.findViewById(R.id.refresh_listview);
		// Counts only this test's four jobs, by their marker, whatever else the city's list holds.
		Backend.await(() -> mine(jobs, n).size() == 4);

		page.findViewById(R.id.condition_category).performClick();
		assertTrue(main.sj.categoryWindow.isShowing());
		assertTrue(main.sj.categoryWindow.getHeight() > 0);
		assertEquals(page.findViewById(R.id.ly_search).getHeight(), main.sj.categoryWindow.getHeight());
		// Category and area choices take effect only through btn_submit; the sort list applies a
		// choice on the tap itself.
		choose(main.sj.categoryWindow.getContentView(), "服务员");
		main.sj.categoryWindow.getContentView().findViewById(R.id.btn_submit).performClick();
		// D, the only job of category 2, drops out: 4 jobs become 3.
		Backend.await(() -> mine(jobs, n).size() == 3);
		assertFalse(mine(jobs, n).contains("苏州D" + n));
		assertEquals("服务员", text(page, R.id.condition_category_txt));

		page.findViewById(R.id.condition_area).performClick();
		choose(main.sj.areaWindow.getContentView(), "姑苏区");
		// C, the only job in district 320506, drops out, leaving A and B.
		main.sj.areaWindow.getContentView().findViewById(R.id.btn_submit).performClick();
		Backend.await(() -> mine(jobs, n).size() == 2);
		assertEquals("姑苏区", text(page, R.id.condition_area_txt));

		page.findViewById(R.id.condition_sort).performClick();
		choose(main.sj.sortWindow.getContentView(), "工资最高");
		// Highest pay first puts B (80) before A (50); the list is compared in order, not as a
		// set.
		Backend.await(() -> mine(jobs, n).equals(Arrays.asList("苏州B" + n, "苏州A" + n)));
		assertEquals("工资最高", text(page, R.id.condition_sort_txt));

		page.findViewById(R.id.condition_filter).performClick();
		// one_am is the first free-time slot. A's "1,0,0,0" has it and B's "0,0,1,0" does not, so
		// only A is left.
		main.sj.filterWindow.getContentView().findViewById(R.id.one_am).performClick();
		main.sj.filterWindow.getContentView().findViewById(R.id.finish_setting).performClick();
		Backend.await(() -> mine(jobs, n).equals(Arrays.asList("苏州A" + n)));
	}

	/** The names in the list that end with the marker, in list order. */
	private static List<String> mine(AdapterView<?> list, String marker) {
		List<String> mine = new ArrayList<String>();
		for (String name : names(list)) {
			// A suffix match, so the marker must end the name, as it does in every job name these
			// tests build.
			if (name.endsWith(marker)) {
				mine.add(name);
			}
		}
		return mine;
	}

	/** Taps the row of the popup's list that shows the text. */
	private static void choose(View popup, String label) {
		// Idles first so the popup's list has laid out its visible rows.
		shadowOf(Looper.getMainLooper()).idle();
		// A popup that has a rootcategory list is searched there; any other popup is searched in
		// sides_sort_list.
		ListView list = (ListView) (popup.findViewById(R.id.rootcategory) != null ? popup.findViewById(R.id.rootcategory)
				: popup.findViewById(R.id.sides_sort_list));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A ListView has child views only for visible rows, so an off-screen position is
			// scrolled into view with setSelection and laid out by idling before getChildAt reads
			// it.
			if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			// A row is either a bare TextView or a layout whose txt_filter child shows the label.
			TextView t = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.txt_filter);
			if (label.equals(t.getText().toString())) {
				// Clicked with the row's real view, so the adapter's listener gets the same view
				// it built.
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}
	@Test
	public void jobListPagesUpToTheLastPageAndRefreshesToPageOne() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String n = Fixtures.newMobile();
		// Eleven jobs of category 7; with pages of ten, as the first assertion shows, at least one
		// load-more is needed to see them all.
		for (int i = 0; i < 11; i++) {
			post("深圳" + i + "号" + n, "440300", "440305", "7", "1", "20", "1,0,0,0");
		}
		staff("深圳", "440300");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		main.findViewById(R.id.rb_job).performClick();
		View page = main.sj.getView();
		ListView jobs = (ListView) page.findViewById(R.id.refresh_listview);
		PullToRefreshLayout pull = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
		Backend.await(() -> jobs.getAdapter() != null);
		assertEquals(10, jobs.getAdapter().getCount());
		int pages = 1;
		// Each round waits for either more rows or the last-page toast, so a round that adds
		// nothing still ends and the loop can exit.
		while (!"最后一页了！".equals(ShadowToast.getTextOfLatestToast())) {
			int before = jobs.getAdapter().getCount();
			// onLoadMore and onRefresh are called directly on the fragment with the layout, in
			// place of a pull gesture.
			main.sj.onLoadMore(pull);
			Backend.await(() -> jobs.getAdapter().getCount() > before || "最后一页了！".equals(ShadowToast.getTextOfLatestToast()));
			pages++;
		}
		// pages counts page 1 plus every load-more call, including the one that drew the toast.
		assertTrue(pages >= 3);
		assertEquals(11, mine(jobs, n).size());
		main.sj.onRefresh(pull);
		// A refresh starts again from page one, so the list shrinks back to ten rows.
		Backend.await(() -> jobs.getAdapter().getCount() == 10);
	}

	@Test
	public void homeCategoryOpensTheJobListOfThatCategory() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String n = Fixtures.newMobile();
		post("南京派单" + n, "320100", "320102", "1", "1", "20", "1,0,0,0");
		// 家教 is posted as category 4, the same id the category window's check list holds at the
		// end of the test.
		post("南京家教" + n, "320100", "320102", "4", "1", "20", "1,0,0,0");
		staff("南京", "320100");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) main.smp.getView().findViewById(R.id.function_gridview);
		Backend.await(() -> grid.getAdapter() != null);
		int position = names(grid).indexOf("家教");
		// Tapping a home grid cell moves the pager to the job list (page 1), already filtered by
		// that cell's category.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		assertEquals(1, main.mViewPager.getCurrentItem());
		ListView jobs = (ListView) main.sj.getView().findViewById(R.id.refresh_listview);
		Backend.await(() -> jobs.getAdapter() != null);
		assertEquals(Arrays.asList("南京家教" + n), mine(jobs, n));
		assertEquals("家教", text(main.sj.getView(), R.id.condition_category_txt));
		// the category window opens with that category checked
		main.sj.getView().findViewById(R.id.condition_category).performClick();
		assertEquals(Arrays.asList("4"), main.sj.categoryWindow.fileAdapter.getCheckList());
	}
	@Test
	public void searchShowsHotWordsFindsJobsAndKeepsTheHistory() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String n = Fixtures.newMobile();
		// The returned job id is kept to compare with the id the search result passes to the
		// detail screen.
		String job = post("家教" + n, "330100", "330106", "4", "1", "60", "0,1,0,0");
		staff("杭州", "330100");
		StaffSearchActivity search = Robolectric.buildActivity(StaffSearchActivity.class).setup().get();
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.flowlayout);
		ListView results = (ListView) search.findViewById(R.id.search_result);
		ListView history = (ListView) search.findViewById(R.id.history_list);
		// The hot-word tags arrive asynchronously, so the test waits for the first one.
		Backend.await(() -> tags.getChildCount() > 0);

		((TextView) search.findViewById(R.id.search_edittext)).setText(n);
		search.findViewById(R.id.btn_search).performClick();
		Backend.await(() -> names(results).equals(Arrays.asList("家教" + n)));
		// While results are showing, the latest-records section is hidden; close_search shows it
		// again and the key has been added to the history.
		assertEquals(View.GONE, search.findViewById(R.id.latstest_record).getVisibility());
		search.findViewById(R.id.close_search).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.latstest_record).getVisibility());
		assertEquals(Arrays.asList(n), items(history));

		View hot = null;
		for (int i = 0; i < tags.getChildCount(); i++) {
			if ("家教".equals(((TextView) tags.getChildAt(i)).getText().toString())) {
				hot = tags.getChildAt(i);
			}
		}
		// A hot word both fills the search field and runs the search. hot stays null when no tag
		// reads 家教, and the tap then throws.
		hot.performClick();
		assertEquals("家教", text(search.getWindow().getDecorView(), R.id.search_edittext));
		Backend.await(() -> names(results).contains("家教" + n));
		// Back closes the results as close_search did, and the history now lists the newest key
		// first: 家教 before the marker.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, search.findViewById(R.id.latstest_record).getVisibility());
		assertEquals(Arrays.asList("家教", n), items(history));

		// Clearing the adapter first means the await below can only pass once the history tap has
		// filled the list again, not on rows left from the previous search.
		results.setAdapter(null);
		// Row 1 is the older history key, the marker n.
		history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
		Backend.await(() -> names(results).equals(Arrays.asList("家教" + n)));
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(StaffJobDeatilActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(job, detail.getStringExtra("job_id"));

		// Clearing the history asks for confirmation; it is btn_confirm that empties the list.
		search.findViewById(R.id.btn_clear_serach).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	/**
	 * History rows are plain strings; any other item type fails the cast.
	 */
	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add((String) list.getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void searchRefusesAnEmptyKeyAndSaysWhenNothingIsFound() throws Exception {
		staff("杭州", "330100");
		StaffSearchActivity search = Robolectric.buildActivity(StaffSearchActivity.class).setup().get();
		// With the field empty the tap only gives a toast, and the records section stays visible.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.latstest_record).getVisibility());
		((TextView) search.findViewById(R.id.search_edittext)).setText("无此兼职" + Fixtures.newMobile());
		search.findViewById(R.id.btn_search).performClick();
		Backend.await(() -> "没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) search.findViewById(R.id.search_result)).getAdapter().getCount());
	}
	@Test
	public void firstStartWithoutAKnownCityAsksForOneAndLoadsIt() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String job = "北京派单" + Fixtures.newMobile();
		post(job, "110100", "110108", "1", "1", "20", "1,0,0,0");
		// Both city keys are stored empty. Together with both location providers being turned off
		// below, this makes the screen report the failed location and open the chooser during
		// setup.
		staff("", "");
		LocationManager location = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		assertEquals("定位失败，请手动选择", ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(StaffCityActivity.class.getName(), chooser.getComponent().getClassName());
		StaffCityActivity city = Robolectric.buildActivity(StaffCityActivity.class, chooser).setup().get();
		click((ListView) city.findViewById(R.id.city_province_list), "北京市");
		click((ListView) city.findViewById(R.id.city_city_list), "北京");
		// As in the first home page test, the chooser's result reaches StaffMainActivity only
		// through this call.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		ListView jobs = (ListView) main.smp.getView().findViewById(R.id.normal_listview);
		Backend.await(() -> names(jobs).contains(job));
		assertEquals("北京", SharedPreferencesUtils.getParam(main, "city", ""));
		assertEquals("北京", text(main.smp.getView(), R.id.title_left_text));
	}
	@Test
	public void jobFilterRefusesAReversedPayRangeAndClearingShowsAllAgain() throws Exception {
		Fixtures.corpAccount(host, Fixtures.newMobile(), "123456");
		String n = Fixtures.newMobile();
		// Worked example: the hourly job is posted with hourly_pay 30 and money 0, and the per-job
		// one with money 200 and hourly_pay 0. Both are category 5 in district 320505.
		post("时结礼仪" + n, "320500", "320505", "5", "1", "30", "1,0,0,0");
		post("单结礼仪" + n, "320500", "320505", "5", "2", "200", "1,0,0,0");
		staff("苏州", "320500");
		StaffMainActivity main = Robolectric.buildActivity(StaffMainActivity.class).setup().get();
		main.findViewById(R.id.rb_job).performClick();
		View page = main.sj.getView();
		ListView jobs = (ListView) page.findViewById(R.id.refresh_listview);
		Backend.await(() -> mine(jobs, n).size() == 2);

		page.findViewById(R.id.condition_filter).performClick();
		View filter = main.sj.filterWindow.getContentView();
		filter.findViewById(R.id.week_pay).performClick();
		((TextView) filter.findViewById(R.id.edit_one)).setText("300");
		((TextView) filter.findViewById(R.id.edit_two)).setText("100");
		// A start of 300 with an end of 100 is reversed, so the window refuses it with a toast and
		// stays open.
		filter.findViewById(R.id.finish_setting).performClick();
		assertEquals("结束金额必须大于开始金额", ShadowToast.getTextOfLatestToast());
		assertTrue(main.sj.filterWindow.isShowing());
		// closed from its header, the refused range is not applied
		filter.findViewById(R.id.head_txt).performClick();
		// isSubmit is false and hourly_pay_min is null, showing that closing from the header
		// neither submits nor keeps the refused values.
		assertFalse(main.sj.filterWindow.isSubmit);
		assertNull(main.sj.filterWindow.staffFilterCondition.getHourly_pay_min());
		page.findViewById(R.id.condition_filter).performClick();
		((TextView) filter.findViewById(R.id.edit_one)).setText(".");
		filter.findViewById(R.id.finish_setting).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(main.sj.filterWindow.isShowing());
		((TextView) filter.findViewById(R.id.edit_one)).setText("100");
		((TextView) filter.findViewById(R.id.edit_two)).setText("300");
		// A range of 100 to 300 keeps only the job posted with money 200; the hourly job at 30
		// falls outside it.
		filter.findViewById(R.id.finish_setting).performClick();
		Backend.await(() -> mine(jobs, n).equals(Arrays.asList("单结礼仪" + n)));

		page.findViewById(R.id.condition_filter).performClick();
		// Clearing the filter brings back both of this test's jobs.
		filter.findViewById(R.id.clear_setting).performClick();
		Backend.await(() -> mine(jobs, n).size() == 2);

		// 类型 is the category label shown while no category is chosen.
		assertEquals("类型", text(page, R.id.condition_category_txt));
		page.findViewById(R.id.condition_category).performClick();
		choose(main.sj.categoryWindow.getContentView(), "礼仪");
		main.sj.categoryWindow.getContentView().findViewById(R.id.btn_submit).performClick();
		Backend.await(() -> "礼仪".equals(text(page, R.id.condition_category_txt)));
		page.findViewById(R.id.condition_category).performClick();
		// 不限 checks the empty id. Submitting it restores the 类型 label at once, before the list
		// reload is awaited.
		choose(main.sj.categoryWindow.getContentView(), "不限");
		assertEquals(Arrays.asList(""), main.sj.categoryWindow.fileAdapter.getCheckList());
		main.sj.categoryWindow.getContentView().findViewById(R.id.btn_submit).performClick();
		assertEquals("类型", text(page, R.id.condition_category_txt));
		Backend.await(() -> mine(jobs, n).size() == 2);
	}
}

/*
 * Drives the company-side candidate screens under Robolectric against the Backend started before
 * each test. Candidates are created through HTTP fixture calls with a chosen area, sex, salary,
 * categories and free time. The tests then exercise the home page, the candidate list with its
 * area, category, sort and filter windows, and the search screen, reading each list back. Each
 * test makes its own accounts with fresh mobile numbers. The private helpers read a row's name by
 * binding a fresh row view, tick a row in a popup window, and count logged requests by path.
 */
package com.drarolia.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.BaseApplication;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.common.entity.FuntionItem;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.LastestSearchHelper;
import com.drarolia.common.view.MutipleLabelLayout;
import com.drarolia.common.view.circleimage.CircleBitmapDisplayer;
import com.drarolia.common.view.pullview.PullToRefreshLayout;
import com.drarolia.company.activity.CorpMainActivity;
import com.drarolia.company.activity.CorpSearchActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.drarolia.company.adapter.GolderListAdapter;
import com.drarolia.company.entity.CorpFinalMemberEntity;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 29 to 31: a company finds candidates on its home page, in its candidate list and by search. */
@RunWith(RobolectricTestRunner.class)
public class CorpCandidatesTest extends AppTest {
	/**
	 * Plain activity used only as the context for fixture calls; it is built anew in each setUp,
	 * after the backend is started.
	 */
	private Activity from;

	@Before
	public void setUp() {
		// Started first, since every test and helper here talks to it through fixture calls.
		Backend.start();
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A staff member with a resume in the area ("province,city,district") and a job intent; returns the uid. */
	private String candidate(String name, String area, String sex, String salary, String categories, String freetime)
			throws Exception {
		// Each candidate gets its own fresh mobile number, so repeated calls create distinct
		// accounts whose uid feeds the vitae and intent calls.
		String uid = Fixtures.staffAccount(from, Fixtures.newMobile(), "pw123456");
		Fixtures.call(from, MyHttpRequester::staffSaveVitae, "uid", uid, "name", name, "sex", sex, "birthday",
				"2000-01-01", "height", "165", "education", "4", "area", area, "school", "浙江大学",
				"expected_salary", salary, "email", "a@b.example", "qq", "10000", "mobile", Fixtures.newMobile(),
				"intro", "认真负责");
		// Categories and freetime are passed through as given: candidateList uses a comma list of
		// 21 slots here, while homePage and searchCandidates pass a single "0".
		Fixtures.call(from, MyHttpRequester::staffIntent, "uid", uid, "job_category_ids", categories, "freetime",
				freetime);
		return uid;
	}

	/** Label rows are laid out once however often the view is attached; one from a layout file shows none. */
	@Test
	public void labelLayoutShowsEachLabelOnce() {
		FrameLayout root = new FrameLayout(from);
		from.setContentView(root);
		MutipleLabelLayout labels = new MutipleLabelLayout(from, Arrays.asList("英语", "驾照"));
		root.addView(labels);
		// Idling the main looper lets pending layout work run before the view is detached and
		// attached again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.removeView(labels);
		root.addView(labels);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One row child holding both labels, so the second attach must not lay out a second row.
		assertEquals(1, labels.getChildCount());
		assertEquals(2, ((ViewGroup) labels.getChildAt(0)).getChildCount());

		// Built from an empty attribute set, the layout has no label list, so attaching it must
		// add no children.
		MutipleLabelLayout inflated = new MutipleLabelLayout(from, Robolectric.buildAttributeSet().build());
		root.addView(inflated);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, inflated.getChildCount());
	}

	@Test
	public void homePage() throws Exception {
		// The name suffix is the fresh mobile number from index 7 on, which keeps the asserted
		// name apart from candidates made by other runs.
		String name = "候选" + Fixtures.newMobile().substring(7);
		// Category 1 matters later: tapping the grid's first cell filters the candidate list by
		// category 1, and this candidate must still be listed there.
		String uid = candidate(name, "330000,330100,330106", "2", "30", "1", "0");
		Fixtures.corpAccount(from, Fixtures.newMobile(), "pw123456");
		Fixtures.postJob(from, "发传单");
		// The city preference is set before the activity is built, because the title is asserted
		// to show it once the page has loaded.
		SharedPreferencesUtils.setParam(from, "city", "杭州");
		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class).setup().get();
		View page = main.cmp.getView();
		ListView list = page.findViewById(R.id.normal_listview);
		// The list is filled asynchronously; reading rows before the adapter exists would fail.
		Backend.await(() -> list.getAdapter() != null && list.getCount() > 0);
		assertEquals(name, name(list, 0));
		assertEquals("杭州", ((TextView) page.findViewById(R.id.title_left_text)).getText().toString());
		// the categories of the company's jobs, then "all"
		GridView grid = page.findViewById(R.id.function_gridview);
		assertEquals(2, grid.getCount());
		assertEquals(BaseApplication.mJobCategoryMap.get(1), ((FuntionItem) grid.getAdapter().getItem(0)).getName());
		assertEquals("全部", ((FuntionItem) grid.getAdapter().getItem(1)).getName());

		// A null view is enough here; the started intent must carry this candidate's uid as
		// user_id.
		list.performItemClick(null, 0, 0);
		assertEquals(uid, shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));

		// Request count taken before the refresh tap, so the wait below detects a new home-page
		// request rather than the initial load.
		int asked = count("/enterprise/index");
		page.findViewById(R.id.refersh_image).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Both conditions must hold: a fresh request was logged, and the refresh icon's animation
		// has been cleared.
		Backend.await(() -> count("/enterprise/index") > asked && page.findViewById(R.id.refersh_image).getAnimation() == null);

		// Cell 0 is the company's job category. Tapping it switches the pager to page 1, whose
		// list is filtered by that category, as the condition label shows.
		grid.performItemClick(null, 0, 0);
		assertEquals(1, main.mViewPager.getCurrentItem());
		View jobs = main.cj.getView();
		ListView candidates = jobs.findViewById(R.id.refresh_listview);
		Backend.await(() -> candidates.getAdapter() != null && candidates.getCount() > 0);
		assertEquals(name, name(candidates, 0));
		assertEquals(BaseApplication.mJobCategoryMap.get(1),
				((TextView) jobs.findViewById(R.id.condition_category_txt)).getText().toString());

		// another city, chosen by hand
		main.mViewPager.setCurrentItem(0, false);
		// Tapping the city title starts the city chooser; the test builds that activity itself
		// from the captured intent.
		page.findViewById(R.id.title_left_text).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		StaffCityActivity city = Robolectric.buildActivity(StaffCityActivity.class, choose).setup().get();
		ListView provinces = city.findViewById(R.id.city_province_list);
		int zhejiang = 0;
		// Provinces are matched by prefix and cities by exact text, so the search does not depend
		// on list order.
		while (!((String) provinces.getAdapter().getItem(zhejiang)).startsWith("浙江")) {
			zhejiang++;
		}
		provinces.performItemClick(null, zhejiang, zhejiang);
		ListView cities = city.findViewById(R.id.city_city_list);
		int ningbo = 0;
		while (!"宁波".equals(cities.getAdapter().getItem(ningbo))) {
			ningbo++;
		}
		cities.performItemClick(null, ningbo, ningbo);
		// Robolectric does not deliver activity results on its own, so the chooser's result intent
		// is handed back to main by hand.
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("宁波", ((TextView) page.findViewById(R.id.title_left_text)).getText().toString());
		// The choice is stored both as the title and as the city_db_id preference, the same key
		// candidateList sets by hand before building its screen.
		assertEquals("330200", SharedPreferencesUtils.getParam(main, "city_db_id", ""));
		// The Hangzhou candidate must drop off: the list either empties or starts with someone
		// else.
		Backend.await(() -> list.getAdapter().getCount() == 0 || !name(list, 0).equals(name));
	}

	private static int count(String path) {
		int n = 0;
		// Only lines whose path is followed by a space count, so "/enterprise/index" does not also
		// match a longer path such as "/enterprise/index2". Backend.start() is called here to
		// reach the log.
		for (String line : Backend.start().log()) {
			n += line.startsWith(path + " ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void candidateList() throws Exception {
		// Twenty-one zero slots mean no free time at all; the female candidate below differs only
		// in the first slot, which is set to 1.
		String none = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
		// Ten candidates in one district with sex 1, salary 40 and category 3. Each filter below
		// is chosen so that these all drop out.
		for (int i = 0; i < 10; i++) {
			candidate("海曙" + i, "330000,330200,330203", "1", "40", "3", none);
		}
		// The odd one out on every filter below: another district, sex 2, salary 90, category 5,
		// and free in the first slot.
		String she = candidate("江北女", "330000,330200,330205", "2", "90", "5", "1" + none.substring(1));
		Fixtures.corpAccount(from, Fixtures.newMobile(), "pw123456");
		SharedPreferencesUtils.setParam(from, "city", "宁波");
		// Both the city name and city_db_id are set before the screen is built, so the first load
		// already covers this city.
		SharedPreferencesUtils.setParam(from, "city_db_id", "330200");
		CorpMainActivity main = Robolectric.buildActivity(CorpMainActivity.class).setup().get();
		main.findViewById(R.id.rb_job).performClick();
		assertEquals(1, main.mViewPager.getCurrentItem());
		View page = main.cj.getView();
		ListView list = page.findViewById(R.id.refresh_listview);
		// Eleven candidates match but only 10 arrive first, so onLoadMore must fetch the eleventh.
		Backend.await(() -> list.getAdapter() != null && list.getCount() == 10);
		// a row recycled for a member with no photo or categories, then for one with the first's categories
		CorpFinalMemberEntity first = (CorpFinalMemberEntity) list.getAdapter().getItem(0);
		GolderListAdapter recycling = new GolderListAdapter(main,
				Arrays.asList(first, new Gson().fromJson("{}", CorpFinalMemberEntity.class), first));
		// Binding into a null view inflates a new row. The wait is for the loaded photo, whose
		// drawable class is nested in CircleBitmapDisplayer.
		View row = recycling.getView(0, null, list);
		ImageView head = row.findViewById(R.id.s_head);
		Backend.await(() -> head.getDrawable() != null
				&& head.getDrawable().getClass().getEnclosingClass() == CircleBitmapDisplayer.class);
		// Rebinding the same row for the empty entity must replace the loaded photo with the
		// staff_icon placeholder.
		recycling.getView(1, row, list);
		assertEquals(R.drawable.staff_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
		// Rebinding the first member again must leave one tag child, not one more for each bind.
		recycling.getView(2, row, list);
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.m_layout)).getChildCount());
		// paging: the next page adds the rest, past the last page nothing is asked
		PullToRefreshLayout pull = page.findViewById(R.id.refresh_view);
		main.cj.onLoadMore(pull);
		Backend.await(() -> list.getCount() > 10);
		// Earlier toasts are cleared so the assertion below reads only the toast from this second
		// load.
		ShadowToast.reset();
		main.cj.onLoadMore(pull);
		assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());

		TextView area = page.findViewById(R.id.condition_area_txt);
		page.findViewById(R.id.condition_area).performClick();
		// Area row 2 is the district of the single female candidate, as the label and the one
		// remaining row show. Row 0 then clears the area, and the label falls back to its
		// placeholder text.
		choose(main.cj.areaWindow.getContentView(), 2);
		Backend.await(() -> list.getCount() == 1);
		assertEquals("江北区", area.getText().toString());
		assertEquals("江北女", name(list, 0));
		page.findViewById(R.id.condition_area).performClick();
		choose(main.cj.areaWindow.getContentView(), 0);
		Backend.await(() -> list.getCount() == 10);
		assertEquals("区域", area.getText().toString());

		// Window rows are one ahead of mJobCategoryList, so five ends as the list index of id "5"
		// plus one.
		int five = 1;
		while (!BaseApplication.mJobCategoryList.get(five - 1).getId().equals("5")) {
			five++;
		}
		page.findViewById(R.id.condition_category).performClick();
		choose(main.cj.categoryWindow.getContentView(), five);
		Backend.await(() -> list.getCount() == 1);
		assertEquals(BaseApplication.mJobCategoryMap.get(5),
				((TextView) page.findViewById(R.id.condition_category_txt)).getText().toString());
		// Choosing the same category a second time clears it: all 10 return and the label resets.
		page.findViewById(R.id.condition_category).performClick();
		choose(main.cj.categoryWindow.getContentView(), five);
		Backend.await(() -> list.getCount() == 10);
		assertEquals("类型", ((TextView) page.findViewById(R.id.condition_category_txt)).getText().toString());

		// Sort option 1 orders by newest, so the candidate created last comes first.
		page.findViewById(R.id.condition_sort).performClick();
		((ListView) main.cj.sortWindow.getContentView().findViewById(R.id.sides_sort_list)).performItemClick(null, 1, 1);
		// Idling lets the sort choice take effect on the main looper before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最新发布", ((TextView) page.findViewById(R.id.condition_sort_txt)).getText().toString());
		Backend.await(() -> list.getCount() == 10);
		assertEquals("江北女", name(list, 0));

		// the filter: women asking 80 to 100 an hour, free on Monday morning
		page.findViewById(R.id.condition_filter).performClick();
		View filter = main.cj.filterWindow.getContentView();
		filter.findViewById(R.id.female).performClick();
		((EditText) filter.findViewById(R.id.edit_one)).setText("100");
		((EditText) filter.findViewById(R.id.edit_two)).setText("80");
		// A start of 100 above an end of 80 is refused with a toast, and the window stays open.
		filter.findViewById(R.id.finish_setting).performClick();
		assertEquals("结束金额必须大于开始金额", ShadowToast.getTextOfLatestToast());
		assertTrue(main.cj.filterWindow.isShowing());
		// closed after the refusal, the filter applies nothing
		filter.findViewById(R.id.head_txt).performClick();
		assertFalse(main.cj.filterWindow.isSubmit);
		assertNull(main.cj.filterWindow.corpFilterCondition.getExpected_salary_min());
		page.findViewById(R.id.condition_filter).performClick();
		// a salary that is no number is refused too
		((EditText) filter.findViewById(R.id.edit_one)).setText(".");
		// The amount "." fails the number check with a different toast, and the window again stays
		// open.
		filter.findViewById(R.id.finish_setting).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(main.cj.filterWindow.isShowing());
		((EditText) filter.findViewById(R.id.edit_one)).setText("80");
		((EditText) filter.findViewById(R.id.edit_two)).setText("100");
		// With female, 80 to 100 and the first slot ticked, only the candidate asking 90 and free
		// in slot one remains.
		filter.findViewById(R.id.one_am).performClick();
		filter.findViewById(R.id.finish_setting).performClick();
		Backend.await(() -> list.getCount() == 1);
		// Clicks toggle: the first slot is unticked and the second ticked, a slot she is not free
		// in, so the next submit yields the empty view.
		filter.findViewById(R.id.one_am).performClick();
		filter.findViewById(R.id.two_am).performClick();
		page.findViewById(R.id.condition_filter).performClick();
		filter.findViewById(R.id.finish_setting).performClick();
		Backend.await(() -> page.findViewById(R.id.empty_view).isShown());
		page.findViewById(R.id.condition_filter).performClick();
		// Clearing resets every condition, and the full list of 10 comes back in place of the
		// empty view.
		filter.findViewById(R.id.clear_setting).performClick();
		Backend.await(() -> list.getCount() == 10 && list.isShown());

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CorpStaffDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 0 is the female candidate because the newest-first sort is still in force.
		assertEquals(she, detail.getStringExtra("user_id"));
	}

	@Test
	public void searchCandidates() throws Exception {
		// The fresh suffix keeps the keyword unique, so the search finds exactly one match.
		String name = "搜索" + Fixtures.newMobile().substring(6);
		String uid = candidate(name, "330000,330100,330106", "2", "30", "2", "0");
		Fixtures.corpAccount(from, Fixtures.newMobile(), "pw123456");
		CorpSearchActivity search = Robolectric.buildActivity(CorpSearchActivity.class).setup().get();
		ListView result = search.findViewById(R.id.search_result);
		ListView history = search.findViewById(R.id.history_list);
		EditText key = search.findViewById(R.id.search_edittext);
		// An empty keyword is refused with a toast.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		key.setText("无此求职者");
		search.findViewById(R.id.btn_search).performClick();
		// An unknown keyword still counts as a search: it gives the no-data toast and an empty
		// result, and it enters the history checked below.
		Backend.await(() -> "没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, result.getAdapter().getCount());

		key.setText(name);
		search.findViewById(R.id.btn_search).performClick();
		Backend.await(() -> result.getAdapter().getCount() == 1);
		assertEquals(name, name(result, 0));
		// the history keeps both words, newest first
		search.findViewById(R.id.close_search).performClick();
		// Closing the search shows the history list in place of the results.
		assertTrue(history.isShown());
		assertEquals(name, history.getAdapter().getItem(0));
		assertEquals("无此求职者", history.getAdapter().getItem(1));
		// Tapping a history entry reruns that search. Entry 1 is the unknown word, so the result
		// list shows again with no rows.
		history.performItemClick(null, 1, 1);
		Backend.await(() -> result.isShown() && result.getAdapter().getCount() == 0);
		history.performItemClick(null, 0, 0);
		Backend.await(() -> result.getAdapter().getCount() == 1);
		result.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(CorpStaffDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(uid, detail.getStringExtra("user_id"));
		search.findViewById(R.id.btn_clear_serach).performClick();
		// Clearing the history asks for confirmation in a dialog; the list is empty only after
		// confirming.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, history.getAdapter().getCount());

		// the words searched most come back as hot words
		CorpSearchActivity again = Robolectric.buildActivity(CorpSearchActivity.class).setup().get();
		// A second screen loads hot words from the searches made above; the loop picks the one
		// equal to this name.
		ViewGroup hot = again.findViewById(R.id.flowlayout);
		Backend.await(() -> hot.getChildCount() > 0);
		TextView word = null;
		for (int i = 0; i < hot.getChildCount(); i++) {
			if (name.equals(((TextView) hot.getChildAt(i)).getText().toString())) {
				word = (TextView) hot.getChildAt(i);
			}
		}
		// Tapping a hot word fills the search box and runs the search; the local history cleared
		// just before gets the word again.
		word.performClick();
		ListView found = again.findViewById(R.id.search_result);
		Backend.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		assertEquals(name, ((EditText) again.findViewById(R.id.search_edittext)).getText().toString());
		// The local history is read with "2" and the stored uid preference, and its newest entry
		// must be the hot word just used.
		assertEquals(name, new LastestSearchHelper(again).getSerachList("2",
				(String) SharedPreferencesUtils.getParam(again, "uid", "")).get(0));
	}

	/** Ticks one row of a category or area window and submits it. */
	private static void choose(View window, int position) {
		ListView rows = window.findViewById(R.id.rootcategory);
		// setSelection brings the row into the laid-out range, and the short idle lets the list
		// lay it out before the click.
		rows.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The clicked view is the child at the row's offset from the first visible position, since
		// a ListView holds children only for rows on screen.
		rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
		window.findViewById(R.id.btn_submit).performClick();
	}

	private static String name(ListView list, int position) {
		// Binds a fresh row from the adapter instead of reading the ListView's children, so it
		// also works for rows that are not laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.s_name)).getText().toString();
	}
}

/*
 * Sets up one staff member with a category intent and one company, then adds the staff member to
 * the company's favourites by a direct call. It then opens the favourites screen and checks the
 * row, binding into a recycled row, opening the detail screen and deletion. Element 1 of the
 * arrays returned by staff and corp is the id passed as uid and ent_id.
 */
package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.company.activity.CorpSettingMyFavoriteActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;
import com.drarolia.company.adapter.CorpFavoriteListAdapter;
import com.drarolia.company.entity.CorpFavoriteEntity;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 36: the company's favourite candidates (CorpSettingMyFavoriteActivity): shown, opened, removed. */
@RunWith(RobolectricTestRunner.class)
public class CorpFavoriteTest extends AppTest {

	@Test
	public void favouriteIsShownOpenedAndRemoved() throws Exception {
		Backend.start();
		Activity host = host();
		String[] staff = staff(host);
		// The intent gives the staff member category 1, so the favourite's row has tags that the
		// recycling check expects to see cleared.
		Fixtures.call(host, MyHttpRequester::staffIntent, "uid", staff[1], "job_category_ids", "1", "freetime", "0");
		String[] corp = corp(host);
		Fixtures.call(host, MyHttpRequester::doCorpAddFavorite, "ent_id", corp[1], "uid", staff[1]);

		CorpSettingMyFavoriteActivity favorites = Robolectric.buildActivity(CorpSettingMyFavoriteActivity.class)
				.setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.normal_listview);
		// count stays -1 until an adapter is set, so this waits for loaded data.
		await(() -> CorpJobManageTest.count(list) == 1);
		awaitShows(() -> texts(row(list, 0)), "张三|男");
		// A recycled row bound to a favourite with no avatar or categories keeps neither of the last one's.
		CorpFavoriteListAdapter recycling = new CorpFavoriteListAdapter(favorites, Arrays.asList(
				(CorpFavoriteEntity) list.getAdapter().getItem(0), new Gson().fromJson("{}", CorpFavoriteEntity.class)));
		View recycled = recycling.getView(0, null, list);
		ImageView head = (ImageView) recycled.findViewById(R.id.s_head);
		await(() -> head.getDrawable() != null);
		// Before rebinding, the first favourite's row must actually hold tags, or the check that
		// they are cleared would prove nothing.
		assertNotEquals(0, ((ViewGroup) recycled.findViewById(R.id.m_layout)).getChildCount());
		recycling.getView(1, recycled, list);
		assertEquals(R.drawable.staff_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals(0, ((ViewGroup) recycled.findViewById(R.id.m_layout)).getChildCount());

		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(CorpStaffDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(staff[1], detail.getStringExtra("user_id"));

		// Deleting goes through a confirm dialog; once the list reaches zero the empty view must
		// show.
		row(list, 0).findViewById(R.id.del_fav).performClick();
		clickInDialog(R.id.btn_confirm);
		await(() -> CorpJobManageTest.count(list) == 0);
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());
	}
}

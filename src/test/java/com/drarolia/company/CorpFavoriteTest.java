package com.drarolia.company;

import static com.drarolia.company.CorpScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarolia.AppTest;
import com.drarolia.Backend;
import com.drarolia.Fixtures;
import com.drarolia.R;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.company.activity.CorpSettingMyFavoriteActivity;
import com.drarolia.company.activity.CorpStaffDetailActivity;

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
		String[] corp = corp(host);
		Fixtures.call(host, MyHttpRequester::doCorpAddFavorite, "ent_id", corp[1], "uid", staff[1]);

		CorpSettingMyFavoriteActivity favorites = Robolectric.buildActivity(CorpSettingMyFavoriteActivity.class)
				.setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.normal_listview);
		await(() -> CorpJobManageTest.count(list) == 1);
		awaitShows(() -> texts(row(list, 0)), "张三|男");

		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(CorpStaffDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(staff[1], detail.getStringExtra("user_id"));

		row(list, 0).findViewById(R.id.del_fav).performClick();
		clickInDialog(R.id.btn_confirm);
		await(() -> CorpJobManageTest.count(list) == 0);
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());
	}
}

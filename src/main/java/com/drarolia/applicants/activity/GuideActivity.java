/*
 * First-run guide: a ViewPager of four pages under a row of dot indicators, where the last page
 * carries the same staff and company buttons as the entry screen. onCreate decodes three bitmaps,
 * and initViews puts them into three inflated image pages plus a fourth page built from
 * views_four. The inner adapter hands these ready-made views to the pager, and onPageSelected
 * moves the disabled dot to the current page. Tapping a button on the last page stores false under
 * "isFirst" and then routes by stored "uid" the way ChooseEnterActivity does. onDestroy detaches
 * the bitmaps before recycling them.
 */
package com.drarolia.applicants.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarolia.R;
import com.drarolia.common.Constants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpLoginActivity;
import com.drarolia.company.activity.CorpMainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;

	private int currentIndex;

	private ImageView[] points;
	private LinearLayout linearLayout;

	private LayoutInflater inflater;
	private RelativeLayout view4;
	private ImageView view1, view2, view3;
	private Bitmap bm1, bm2, bm3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		ActivityStackControlUtil.addRegister(this);
		
		inflater = LayoutInflater.from(this);
		// The three bitmaps are kept in fields so onDestroy can recycle them.
		bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.ad_one);
		bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.ad_two);
		bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.ad_three);
		initViews();

	}

	private void initViews() {

		views = new ArrayList<View>();
		view1 = (ImageView) inflater.inflate(R.layout.views_one, null);
		view1.setImageBitmap(bm1);
		view1.setScaleType(ImageView.ScaleType.FIT_XY);
		view2 = (ImageView) inflater.inflate(R.layout.views_one, null);
		view2.setImageBitmap(bm2);
		view2.setScaleType(ImageView.ScaleType.FIT_XY);
		view3 = (ImageView) inflater.inflate(R.layout.views_one, null);
		view3.setImageBitmap(bm3);
		view3.setScaleType(ImageView.ScaleType.FIT_XY);
		// The fourth page reuses the entry screen layout, so it holds the enter_staff and
		// enter_company buttons that instantiateItem wires up.
		view4 = (RelativeLayout) inflater.inflate(R.layout.views_four, null);
		view4.setBackground(getResources().getDrawable(R.drawable.ad_four));

		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		vpAdapter = new ViewPagerAdapter(views, this);

		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);

		initPoint();
	}

	private void initPoint() {
		linearLayout = (LinearLayout) findViewById(R.id.ll);

		// Expects R.id.ll to hold at least four ImageView children, one per page. With fewer
		// children, getChildAt returns null and the loop throws.
		points = new ImageView[4];

		for (int i = 0; i < 4; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setTag(i);
		}

		// A disabled dot marks the current page, so the first dot starts disabled and the rest
		// start enabled.
		currentIndex = 0;
		points[currentIndex].setEnabled(false);
	}

	/**
	 * Both scroll callbacks are required by OnPageChangeListener and left empty, because scroll
	 * progress is not used.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		setCurDot(position);
	}

	private void setCurDot(int positon) {
		// Ignores positions outside 0..3 and repeats of the current page. For a swipe from page 1
		// to page 3, dot 3 is disabled, dot 1 is re-enabled, currentIndex becomes 3 and the dot
		// row is hidden; moving back to page 2 shows the row again.
		if (positon < 0 || positon > 3 || currentIndex == positon) {
			return;
		}

		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		currentIndex = positon;

		if (currentIndex == 3) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		// The views drop their images first so nothing draws a bitmap after recycle(). view4's
		// drawable came from resources, so it is only detached.
		view1.setImageBitmap(null);
		view2.setImageBitmap(null);
		view3.setImageBitmap(null);
		view4.setBackground(null);
		bm1.recycle();
		bm2.recycle();
		bm3.recycle();
		super.onDestroy();
	}

	/**
	 * Serves the fixed list built in initViews. Pages are never created here, only attached to and
	 * detached from the pager, so each view keeps its state between visits.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private Activity activity;
		private List<View> views;

		public ViewPagerAdapter(List<View> views, Activity activity) {

			this.views = views;
			this.activity = activity;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {

			// A null list gives an empty pager.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);

			// Only the last page has the entry buttons. findViewById runs on the pager, which
			// holds that page once it has been added above. The listeners are set again each time
			// the page is re-attached.
			if (position == views.size() - 1) {
				Button enter_company = (Button) container.findViewById(R.id.enter_company);
				enter_company.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setGuided();
						goCorp();

					}
				});

				Button enter_staff = (Button) container.findViewById(R.id.enter_staff);
				enter_staff.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setGuided();
						goStaff();

					}
				});
			}
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Items are the page views themselves, so an identity check is enough.
			return view == object;
		}

		public void goStaff() {
			// Same routing as ChooseEnterActivity: an empty "uid" opens StaffMainActivity,
			// otherwise StaffLoginActivity. "mode" is set to STAFF_SYSTEM_CODE before the guide
			// finishes.
			String uid = (String) SharedPreferencesUtils.getParam(GuideActivity.this, "uid", "");
			if (TextUtils.isEmpty(uid)) {
				Intent intent = new Intent(activity, StaffMainActivity.class);
				activity.startActivity(intent);
				SharedPreferencesUtils.setParam(GuideActivity.this, "mode", Constants.STAFF_SYSTEM_CODE);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			} else {
				Intent intent = new Intent(activity, StaffLoginActivity.class);
				activity.startActivity(intent);
				SharedPreferencesUtils.setParam(GuideActivity.this, "mode", Constants.STAFF_SYSTEM_CODE);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}
		}

		public void goCorp() {
			// Mirror of goStaff for the company side. It is also keyed on "uid" and stores
			// CORP_SYSTEM_CODE.
			String ent_id = (String) SharedPreferencesUtils.getParam(GuideActivity.this, "uid", "");
			if (TextUtils.isEmpty(ent_id)) {
				Intent intent = new Intent(activity, CorpMainActivity.class);
				activity.startActivity(intent);
				SharedPreferencesUtils.setParam(GuideActivity.this, "mode", Constants.CORP_SYSTEM_CODE);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			} else {
				Intent intent = new Intent(activity, CorpLoginActivity.class);
				activity.startActivity(intent);
				SharedPreferencesUtils.setParam(GuideActivity.this, "mode", Constants.CORP_SYSTEM_CODE);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}
		}

		public void setGuided() {
			// Both button listeners call this before routing, so the flag is written even though
			// the guide finishes right after.
			SharedPreferencesUtils.setParam(GuideActivity.this, "isFirst", false);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As on the entry screen, back only moves the task to the background and the guide stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}

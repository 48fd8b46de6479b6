/*
 * Runs the company-side main screen: four fragments sit in a non-swipeable ViewPager, and four
 * custom radio buttons switch between them. setCheck keeps the checked button in step with the
 * pager page. Tab index 2 is the message tab; a push-launch extra, onNewIntent, an
 * "ACTION_MESSAGE_RECEIVED" broadcast and onResume can each open or reload it. The current city is
 * kept in shared preferences and in BaseApplication.districtList, set either by location lookup or
 * by the city picker result. Pressing back twice within 2 seconds sends the user to the home
 * screen instead of finishing.
 */
package com.drarolia.company.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.activity.StaffCityActivity;
import com.drarolia.applicants.entity.CityModel;
import com.drarolia.applicants.fragment.StaffMessageFragment;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.entity.AppVersion;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.update.NUpdateManager;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.LocationUtils;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.util.db.MessageHelper;
import com.drarolia.common.view.NoScrollViewPager;
import com.drarolia.common.view.RadioButton;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.company.entity.MiniCorpInfo;
import com.drarolia.company.fragment.CorpJobFragment;
import com.drarolia.company.fragment.CorpMainPageFragment;
import com.drarolia.company.fragment.CorpSettingFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 
 * Description: 主页
 */
@SuppressLint("NewApi")
public class CorpMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		RadioButton.OnCheckedChangedListener {

	/**
	 * Page order is fixed by mTabs in initData: 0 main page, 1 jobs, 2 messages, 3 settings.
	 */
	@BindView(id = R.id.id_viewpager)
	public NoScrollViewPager mViewPager;

	@BindView(id = R.id.rb_job)
	private RadioButton rb_job;

	@BindView(id = R.id.rb_setting)
	private RadioButton rb_setting;

	@BindView(id = R.id.rb_mainpage)
	private RadioButton rb_mainpage;

	@BindView(id = R.id.rb_message)
	private RadioButton rb_message;

	/**
	 * Created in initData; the location callback and onActivityResult call into these fragments,
	 * so they must exist before either runs.
	 */
	public CorpMainPageFragment cmp;
	public CorpJobFragment cj;
	private StaffMessageFragment smsg;
	private CorpSettingFragment cs;

	private FragmentPagerAdapter mAdapter;

	/**
	 * mTabs and btns must stay aligned by index, because setCheck(i) checks btns[i] while
	 * setCurrentItem(i) shows mTabs[i].
	 */
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private List<RadioButton> btns = new ArrayList<RadioButton>();
	private Intent intent;

	private CorpReceiver corpReceiver;

	/**
	 * Parses the upgrade reply into a list of AppVersion and hands the first entry to
	 * NUpdateManager to decide on an update.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			// Only the "CorpAppUpgrade" tag is acted on; any other tag reaches only the base
			// callback.
			if (tag.equals("CorpAppUpgrade")) {
				Gson gson = new Gson();
				List<AppVersion> version = gson.fromJson(obj, new TypeToken<List<AppVersion>>() {
				}.getType());
				NUpdateManager manager = new NUpdateManager(CorpMainActivity.this, version.get(0));
				manager.checkUpdate();
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
		};

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
		};

	};

	/**
	 * 布局文件初始化设置之前
	 */
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_activity_main);
		ActivityStackControlUtil.add(this);
		intent = getIntent();
		// Registered here and unregistered in onDestroy; each matching broadcast reloads the
		// message fragment.
		corpReceiver = new CorpReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_MESSAGE_RECEIVED");
		this.registerReceiver(corpReceiver, filter);
		// With a "jpushmsg" extra the switch to the message tab is posted to the pager's queue, so
		// it runs after the current setup call returns rather than inside it.
		if (intent.hasExtra("jpushmsg")) {
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					setCheck(2);
					mViewPager.setCurrentItem(2, false);
				}
			});
		}
		JPushInterface.resumePush(baseContext);
	}

	/**
	 * 接收通知点击
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setCheck(2);
		mViewPager.setCurrentItem(2, false);

	}

	public class CorpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			smsg.lazyLoad();
		}
	}

	/**
	 * 设置各种未读信息
	 */
	public void setCounter() {
		// Reads mode (default 0) and uid (default "") from preferences and shows the total unread
		// count as text; for example 3 unread messages display as "3".
		int mode = ((Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)).intValue();
		String suid = (String) SharedPreferencesUtils.getParam(baseContext, "uid", "");
		MessageHelper msgHelper = new MessageHelper(baseContext);
		rb_message.updateCounter(msgHelper.getTotalUnread(mode, suid) + "");
	}

	/**
	 * 初始化界面数据
	 */
	@Override
	public void initData() {
		super.initData();
		mViewPager.setNoScroll(true);
		// A limit of 4 with four pages keeps every page alive, so fragment state survives tab
		// switches.
		mViewPager.setOffscreenPageLimit(4);
		cmp = new CorpMainPageFragment();
		cj = new CorpJobFragment();
		smsg = new StaffMessageFragment();
		cs = new CorpSettingFragment();
		mTabs.add(cmp);
		mTabs.add(cj);
		mTabs.add(smsg);
		mTabs.add(cs);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		// 等待0.5秒后注销所有不再使用的注册
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityStackControlUtil.finishRegister();
			}
		}, 500);
		// Three seconds after setup, and only when a uid is stored, this asks for an upgrade check
		// and, if no corp info is cached under "corp_mini_user_info", has the settings fragment
		// request it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String uid = (String) SharedPreferencesUtils.getParam(baseContext, "uid", "");
				if (!TextUtils.isEmpty(uid)) {
					HttpParams params = new HttpParams();
					params.put("type", "android");
					MyHttpRequester.doCorpAppUpgrade(baseContext, params, httpCallBack);
					MiniCorpInfo corpInfo = (MiniCorpInfo) SharedPreferencesUtils.getObj(baseContext, "corp_mini_user_info",
							MiniCorpInfo.class);
					if (corpInfo == null) {
						cs.request();
					}

				}
			}
		}, 3000);

		// 先定位所在城市
		String current_city = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "city", "");
		// Location runs only when no city is stored; otherwise the district list is loaded for the
		// stored city.
		if (TextUtil.isEmpty(current_city)) {
			new LocationUtils(getApplicationContext(),
					new LocationUtils.CityNameStatus() {

						@Override
						public void update(String city) {
							// For "000000" the user is told location failed and StaffCityActivity
							// opens with request code 102; its answer arrives in onActivityResult.
							if ("000000".equals(city)) {
								Toast.makeText(getApplicationContext(), "定位失败，请手动选择", Toast.LENGTH_LONG).show();

								Intent cityIntent = new Intent(getApplicationContext(), StaffCityActivity.class);
								startActivityForResult(cityIntent, 102);
							} else {
								// The trailing "市" is stripped before storing, and the same
								// stripped name is used for the district list, the city_db_id
								// lookup and the fragment refresh.
								SharedPreferencesUtils.setParam(getApplicationContext(), "city", city.replace("市", ""));
								BaseApplication.districtList = new AreasHelper(baseContext)
										.getDistrictList(city.replace("市", ""));
								CityModel cityModle = new AreasHelper(baseContext)
										.getCityByaName(city.replace("市", ""));
								if (cityModle != null) {
									SharedPreferencesUtils.setParam(getApplicationContext(), "city_db_id",
											cityModle.getArea_id());
								}
								// 如果当前在首页 那么就更新首页选择的城市
								if (mViewPager.getCurrentItem() == 0) {
									cmp.setCityName(city.replace("市", ""));
								} else if (mViewPager.getCurrentItem() == 1) {
									cj.request(1,true, false, null, true);
								}
							}
						}

						@Override
						public void detecting() {

						}
					});
		} else {
			BaseApplication.districtList = new AreasHelper(baseContext).getDistrictList(current_city);
		}
	}

	/**
	 * 初始化界面数据
	 */
	public void initDataFromThread() {
		super.initDataFromThread();
		rb_job.setText("全部求职");
		// Added in tab order so each button's list index equals its page index.
		btns.add(rb_mainpage);
		btns.add(rb_job);
		btns.add(rb_message);
		btns.add(rb_setting);

		rb_mainpage.setOnCheckChangedListener(this);
		rb_job.setOnCheckChangedListener(this);
		rb_message.setOnCheckChangedListener(this);
		rb_setting.setOnCheckChangedListener(this);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 监听事件
	 */
	@Override
	public void onCheckedChaged(int id, boolean ischeck) {
		// The ischeck flag is ignored: any event from a button selects its tab, checks only that
		// button and switches pages without animation.
		switch (id) {
		case R.id.rb_setting:
			setCheck(3);
			mViewPager.setCurrentItem(3, false);
			break;
		case R.id.rb_mainpage:
			setCheck(0);
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.rb_job:
			setCheck(1);
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.rb_message:
			setCheck(2);
			mViewPager.setCurrentItem(2, false);
			break;
		}
	}

	/**
	 * 重新启动
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-syncs the buttons with the page the pager kept.
		setCheck(mViewPager.getCurrentItem());
	}

	/**
	 * 恢复时同步选中的标签，在消息页时刷新消息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setCheck(mViewPager.getCurrentItem());
		if ((mViewPager.getCurrentItem() == 2)) {
			smsg.lazyLoad();
		}
	}

	/**
	 * Checks the button at index and unchecks the rest; an index outside 0 to 3 matches no button,
	 * so all end up unchecked.
	 */
	public void setCheck(int index) {
		for (int i = 0; i < btns.size(); i++) {
			if (i == index) {
				btns.get(index).setChecked(true);
			} else {
				btns.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 强行显示Menu的icon
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Applies only to an action-bar menu whose class is named MenuBuilder. It calls its hidden
		// setOptionalIconsVisible(true) by reflection, and any failure is swallowed so the menu
		// still opens normally.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {

				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * True during the 2-second window after a first back press.
	 */
	private boolean isExit = false;

	/**
	 * 设置KEYCODE_BACK
	 */
	private void exitBy2Click() {

		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// After 2000 ms the timer clears the flag and cancels itself, so a later press starts
			// a new window.
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则取消
		} else {
			// A second press inside the window launches the home screen; this activity is not
			// finished and stays in the background.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true, so the default finish never runs; other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked; any result whose data has a "city_name"
		// different from the stored city triggers the update.
		if (!(data == null)) {
			if (data.hasExtra("city_name")) {
				String city_name = data.getStringExtra("city_name");
				if (!city_name.equals((String) SharedPreferencesUtils.getParam(baseContext, "city", ""))) {
					SharedPreferencesUtils.setParam(baseContext, "city", city_name);
					BaseApplication.districtList = new AreasHelper(baseContext).getDistrictList(city_name);
					CityModel cityModle = new AreasHelper(baseContext).getCityByaName(city_name);
					if (cityModle != null) {
						SharedPreferencesUtils.setParam(getApplicationContext(), "city_db_id", cityModle.getArea_id());
					}
					// After storing the new city, the main page is renamed and the job list
					// reloaded; the job filters are reset and its four popup windows are cleared.
					cmp.setCityName(city_name);
					cj.request(1, true, false, null, true);
					cj.setDefault();
					cj.categoryWindow = null;
					cj.areaWindow = null;
					cj.sortWindow = null;
					cj.filterWindow = null;
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setRootView.
		unregisterReceiver(corpReceiver);
	}
}

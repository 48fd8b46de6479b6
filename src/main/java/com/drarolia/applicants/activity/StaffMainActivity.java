/*
 * Runs the staff-side main screen: four fragments sit in a ViewPager with swiping turned off, and
 * custom radio buttons switch between them, with setCheck keeping the buttons in step with the
 * page index. On setup it registers a broadcast receiver that reloads the message tab, and it
 * jumps to that tab when started with a push extra. After three seconds, if a user id is saved, it
 * asks the server for upgrade info and has the settings tab request resume data when none is
 * cached. The current city comes from preferences or from location, or from the city picker's
 * result, and it drives BaseApplication.districtList, the saved city_db_id and tab refreshes.
 * Pressing Back twice within two seconds sends the user to the home screen instead of finishing.
 */
package com.drarolia.applicants.activity;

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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.CityModel;
import com.drarolia.applicants.entity.MiniStaffVitaeEntity;
import com.drarolia.applicants.fragment.StaffJobFragment;
import com.drarolia.applicants.fragment.StaffMainPageFragment;
import com.drarolia.applicants.fragment.StaffMessageFragment;
import com.drarolia.applicants.fragment.StaffSettingFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

@SuppressLint("NewApi")
public class StaffMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioButton.OnCheckedChangedListener {
	/**
	 * Holds the launching intent, taken in setRootView and read only there for the "jpushmsg"
	 * extra.
	 */
	private Intent intent;
	/**
	 * 以下是ViewPager相关
	 */
	@BindView(id = R.id.id_viewpager)
	public NoScrollViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	public List<Fragment> mTabs = new ArrayList<Fragment>();
	public StaffMainPageFragment smp;
	public StaffJobFragment sj;
	private StaffMessageFragment smsg;
	private StaffSettingFragment ss;
	@BindView(id = R.id.rb_mainpage)
	private RadioButton rb_mainpage;
	@BindView(id = R.id.rb_job)
	private RadioButton rb_job;
	@BindView(id = R.id.rb_message)
	private RadioButton rb_message;
	@BindView(id = R.id.rb_setting)
	private RadioButton rb_setting;

	private List<RadioButton> btns = new ArrayList<RadioButton>();

	/**
	 * Handles only the "StaffAppUpgrade" tag: it parses the array into AppVersion objects and
	 * passes the first one to NUpdateManager, so an empty or null result starts no update check.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			if (tag.equals("StaffAppUpgrade")) {
				Gson g = new Gson();
				List<AppVersion> version = g.fromJson(obj, new TypeToken<List<AppVersion>>() {
				}.getType());
				if (version != null && version.size() > 0) {
					NUpdateManager manager = new NUpdateManager(StaffMainActivity.this, version.get(0));
					manager.checkUpdate();
				}
			}
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_activity_main);
		ActivityStackControlUtil.add(this);
		intent = getIntent();
		/***************************************************
		 * 注册接收
		 ***************************************************/
		staffReceiver = new StaffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_MESSAGE_RECEIVED"); // 注册接收系统消息
		registerReceiver(staffReceiver, filter);
		// Posting the switch runs it later from the view's message queue, not during setup; index
		// 2 is the message tab.
		if (intent.hasExtra("jpushmsg")) {
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					setCheck(2);
					mViewPager.setCurrentItem(2, false);
				}
			});
		}
		JPushInterface.resumePush(baseContext);// 重新接收消息
	}

	// 接收通知点击事件，进入到消息界面
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setCheck(2);
		mViewPager.setCurrentItem(2, false);
	}

	public void setCounter() {
		MessageHelper helper = new MessageHelper(baseContext);
		// The unread total uses the saved mode (default 0) and uid (default ""), and the sum
		// becomes a string by appending "".
		rb_message.updateCounter(helper.getTotalUnread((Integer) SharedPreferencesUtils
				.getParam(baseContext, "mode", 0), (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""))
				+ "");
	}

	@Override
	public void initData() {
		super.initData();
		// With swiping off, pages change only through the radio buttons, onNewIntent or the push
		// extra.
		mViewPager.setNoScroll(true);
		// 设置预加载
		mViewPager.setOffscreenPageLimit(4);
		smp = new StaffMainPageFragment();
		sj = new StaffJobFragment();
		smsg = new StaffMessageFragment();
		ss = new StaffSettingFragment();

		// 设置需要ViewPager的界面
		mTabs.add(smp);
		// The order here fixes page indexes 0 to 3, which must match the btns order and the
		// indexes passed to setCheck and setCurrentItem.
		mTabs.add(sj);
		mTabs.add(smsg);
		mTabs.add(ss);
		// 设置适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the same instances stored in mTabs, so the fragment fields point at the
				// pages on screen.
				return mTabs.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityStackControlUtil.finishRegister();
			}
		}, 500);
		// 延迟3s执行
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 3000 ms after setup and only when a uid is saved; the settings fragment's
				// request runs only if no "mini_user_info" object is cached.
				String uid = (String) SharedPreferencesUtils.getParam(baseContext, "uid", "");
				if (!TextUtils.isEmpty(uid)) {
					HttpParams params = new HttpParams();
					params.put("type", "android");
					MyHttpRequester.staffAppUpgrade(baseContext, params, httpCallBack);
					MiniStaffVitaeEntity vitaeEntity = (MiniStaffVitaeEntity) SharedPreferencesUtils.getObj(baseContext, "mini_user_info", MiniStaffVitaeEntity.class);
					// 缓存简历信息
					if(vitaeEntity == null){
						ss.request();
					}
				}
			}
		}, 3000l);
		// 检索当前城市——并且将当前城市的地区列表加载进内存
		String current_city = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "city", "");

		// Location is used only when no city is saved yet.
		if (TextUtil.isEmpty(current_city)) {
			new LocationUtils(getApplicationContext(), new LocationUtils.CityNameStatus() {

				@Override
				public void update(String cityName) {
					// On this value it shows the failure toast and opens StaffCityActivity with
					// request code 101; the chosen city comes back through onActivityResult.
					if ("000000".equals(cityName)) {
						Toast.makeText(getApplicationContext(), "定位失败，请手动选择", Toast.LENGTH_LONG).show();
						startActivityForResult(new Intent(getApplicationContext(), StaffCityActivity.class),
								101);// 城市选择
					} else {
						// The trailing 市 is removed before saving, so a name ending in 市 is
						// stored, searched for districts and looked up as a city without that
						// character.
						SharedPreferencesUtils.setParam(getApplicationContext(), "city",
								cityName.replace("市", ""));
						// 将当前城市的行政区域列表加载到内存
						BaseApplication.districtList = new AreasHelper(baseContext)
								.getDistrictList(cityName.replace("市", ""));
						// 保存定位城市的db_id
						CityModel cityModle = new AreasHelper(baseContext).getCityByaName(cityName.replace("市",""));
						if (cityModle != null) {
							SharedPreferencesUtils.setParam(getApplicationContext(), "city_db_id", cityModle.getArea_id());
						}
						// Only the tab on screen is refreshed: tab 0 gets the new name, tab 1
						// reloads its job list.
						if (mViewPager.getCurrentItem() == 0) {
							smp.setCityName(cityName.replace("市", ""));

						} else if (mViewPager.getCurrentItem() == 1) {
							sj.request(1, true, false, null, true);
						}
					}
				}

				@Override
				public void detecting() {
				}
			});
		} else {
			// A saved city skips location and loads its district list straight away.
			BaseApplication.districtList = new AreasHelper(baseContext).getDistrictList(current_city);
		}
         
	}

	@Override
	public void initDataFromThread() {
		super.initDataFromThread();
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
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onCheckedChaged(int id, boolean isChecked) {
		// isChecked is ignored, so any check event from a button selects that button's tab.
		switch (id) {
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
		case R.id.rb_setting:
			setCheck(3);
			mViewPager.setCurrentItem(3, false);
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Syncs the buttons with the page again when the activity comes back into view.
		setCheck(mViewPager.getCurrentItem());
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCheck(mViewPager.getCurrentItem());
		// The message list reloads on resume only while its tab is showing.
		if (mViewPager.getCurrentItem() == 2) {
			smsg.lazyLoad();
		}
	}

	/**
	 * 设置item的状态
	 * 
	 * @param index
	 */
	public void setCheck(int index) {
		// Leaves exactly one button checked; an index outside 0 to 3 unchecks them all.
		for (int i = 0; i < btns.size(); i++) {
			if (i == index) {
				btns.get(index).setChecked(true);
			} else {
				btns.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 双击退出函数
	 */
	private boolean isExit = false;

	/**
	 * The first press sets isExit and shows a toast, and a Timer clears the flag 2000 ms later; a
	 * second press within that time launches the home screen, so the activity stays in the
	 * background instead of finishing.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * 监听返回键单击事件
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
			// Returning true consumes Back, so the default handling never runs for that key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result is ignored, and "city_name" is checked before "isChangeIntent".
		if (data != null) {
			if (data.hasExtra("city_name")) {
				String city_name = data.getStringExtra("city_name");
				// 如果与上次不相同，则重新加载
				if (!city_name.equals(SharedPreferencesUtils.getParam(baseContext, "city", ""))) {
					SharedPreferencesUtils.setParam(baseContext, "city", city_name);
					// 将当前城市的行政区域列表加载到内存
					BaseApplication.districtList = new AreasHelper(baseContext).getDistrictList(city_name);
					// 保存定位城市的db_id
					CityModel cityModle = new AreasHelper(baseContext).getCityByaName(city_name);
					if (cityModle != null) {
						SharedPreferencesUtils.setParam(getApplicationContext(), "city_db_id", cityModle.getArea_id());
					}
					smp.setCityName(city_name);
					sj.request(1, true, false, null, true);
					// 对筛选窗口中的数据进行清理
					sj.setDefault();
					sj.categoryWindow = null;
					sj.areaWindow = null;
					sj.filterWindow = null;
					sj.sortWindow = null;
				}
			} else if (data.hasExtra("isChangeIntent")) {
				// Only a true "isChangeIntent" reloads the main page.
				if (data.getBooleanExtra("isChangeIntent", false)) {
					smp.reuqest(true);
				}
			}
		}
	}

	private StaffReceiver staffReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁极光即时通讯接收广播
		unregisterReceiver(staffReceiver);
	}

	/**********************************************************
	 * 接收消息的广播
	 **********************************************************/
	public class StaffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that matches the filter reloads the message fragment, whatever the
			// intent carries.
			smsg.lazyLoad();
		}
	}
}

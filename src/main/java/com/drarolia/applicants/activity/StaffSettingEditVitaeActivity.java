/*
 * Screen for editing a part-time staff resume. On creation it requests the saved resume for the
 * stored uid. When the StaffVitae reply arrives, setDefault fills the form and turns empty fields
 * into placeholders such as 点击选择. Birthday, city and education are picked through a date selector
 * and two sheets, which report back through onClick and onEducationClick. City and education keep
 * their ids in the view tag. Saving runs validateParmer and posts every field; on the
 * StaffSaveVitae reply it sets a result that depends on edit_type, then finishes. edit_type also
 * decides which fields are editable and whether leaving offers a logout.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.StaffVitaeEntity;
import com.drarolia.applicants.view.ActionCrashComfirmSheet;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.ActionCitySheet;
import com.drarolia.common.view.ActionExitSheet;
import com.drarolia.common.view.ActionNEducationSheet;
import com.drarolia.common.view.MyEditText;
import com.drarolia.common.view.MyRadioButton;
import com.drarolia.common.view.MyTextView;
import com.drarolia.common.view.timer.TimeSelector;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.common.view.timer.util.TextUtil;

import java.util.Calendar;
import java.util.Date;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 兼职编辑简历
 * 
 */
@SuppressLint("NewApi")
public class StaffSettingEditVitaeActivity extends BaseActivity implements View.OnClickListener, ActionExitSheet.OnActionSheetSelected, ActionNEducationSheet.OnEducationActionSheetSelected {

	private MyEditText true_name, body_height, school, expected_salary, email, qq, phone, intro;
	private MyRadioButton sex_male, sex_female;
	private MyTextView choose_birthday, choose_city, education;
	private LinearLayout choose_education;
	private Button edit_intent, save_vitae;
	/**
	 * Read from the launching intent, 0 if absent. Type 1 hides the intent button and returns
	 * name, age and sex on save. Types 2 and 3 return change flags. Type 3 also unlocks name, sex
	 * and birthday and turns leaving into a logout prompt. Any other value sets no result on save.
	 */
	private int edit_type;
	/**
	 * Set once the intent editor reports back under request 103, and passed back to the caller as
	 * isChangeIntent.
	 */
	private boolean isChangeIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_editvitae_activity);
		isChangeIntent = false;
		ActivityStackControlUtil.add(this);

		// ========有网络加载

		HttpParams params = new HttpParams();
		params.put("uid", (String) SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
		// The reply comes to httpCallBack under tag StaffVitae, and setDefault then writes to the
		// view fields, so initDatas must have bound them before that reply is handled.
		MyHttpRequester.staffEditVitae(this, params, httpCallBack, true);

		// edit_type must be read before initDatas, which uses it to show or hide the intent
		// button.
		edit_type = getIntent().getIntExtra("edit_type", 0);
		initDatas();
		// Only type 3 lets name, sex and birthday be changed; in every other type they stay as
		// loaded.
		if (3 == edit_type) {
			true_name.setEnabled(true);
			sex_male.setEnabled(true);
			sex_female.setEnabled(true);
			choose_birthday.setEnabled(true);
		} else {
			true_name.setEnabled(false);
			sex_male.setEnabled(false);
			sex_female.setEnabled(false);
			choose_birthday.setEnabled(false);
		}
	}

	private void initDatas() {
		true_name = (MyEditText) findViewById(R.id.true_name);
		body_height = (MyEditText) findViewById(R.id.body_height);
		school = (MyEditText) findViewById(R.id.school);
		expected_salary = (MyEditText) findViewById(R.id.expected_salary);
		email = (MyEditText) findViewById(R.id.email);
		qq = (MyEditText) findViewById(R.id.qq);
		phone = (MyEditText) findViewById(R.id.phone);
		intro = (MyEditText) findViewById(R.id.intro);
		sex_male = (MyRadioButton) findViewById(R.id.sex_male);
		sex_female = (MyRadioButton) findViewById(R.id.sex_female);
		choose_birthday = (MyTextView) findViewById(R.id.choose_birthday);
		choose_city = (MyTextView) findViewById(R.id.choose_city);
		education = (MyTextView) findViewById(R.id.education);
		edit_intent = (Button) findViewById(R.id.edit_intent);
		save_vitae = (Button) findViewById(R.id.save_vitae);
		choose_education = (LinearLayout) findViewById(R.id.choose_education);

		if (1 == edit_type) {
			edit_intent.setVisibility(View.GONE);
		} else {
			edit_intent.setVisibility(View.VISIBLE);
		}

		choose_city.setOnClickListener(this);
		edit_intent.setOnClickListener(this);
		save_vitae.setOnClickListener(this);
		choose_birthday.setOnClickListener(this);
		choose_education.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			// In type 3 the screen cannot simply be left. Choosing button 0 of the sheet logs out
			// and clears the token. It then goes to the staff login screen when the stored mode
			// equals STAFF_SYSTEM_CODE, otherwise to the entry chooser.
			if (3 == edit_type) {
				ActionCrashComfirmSheet.showSheet(baseContext, 6, "请先编辑简历，否则将不能使用兼职功能", new ActionCrashComfirmSheet.OnConfirmActionSheetSelected() {
					@Override
					public void onConfirm(int whichButton, String message) {
						if (whichButton == 0) {
							ActivityStackControlUtil.logout();
							if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
								Intent intent = new Intent(baseContext, StaffLoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								SharedPreferencesUtils.setParam(baseContext, "token", "");
								finish();
							} else {
								startActivity(new Intent(baseContext, ChooseEnterActivity.class));
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								SharedPreferencesUtils.setParam(baseContext, "token", "");
								finish();
							}
						}
					}
				});
			} else {
				// The intent flag is returned only if the intent editor reported a change;
				// otherwise no result is set.
				if (isChangeIntent) {
					Intent intent = new Intent();
					intent.putExtra("isChangeIntent", isChangeIntent);
					setResult(200, intent);
				}
				this.finish();
			}
			break;

		// 修改时间
		case R.id.choose_birthday:
			// The picker needs a full yyyy-MM-dd HH:mm string: the placeholder becomes 1960-1-1
			// 00:00, and a stored date such as 1995-06-10 gets 00:00 appended.
			String beginTime = choose_birthday.getText().toString();
			Calendar endCalendar = Calendar.getInstance();
			// The upper bound is the last day of the current year, read before endCalendar is
			// reused below.
			String endTime = endCalendar.get(Calendar.YEAR) + "-12-31 00:00";
			if (beginTime.equals("点击选择")) {
				beginTime = "1960-1-1 00:00";
			} else {
				beginTime = beginTime + " 00:00";
			}
			Date date = DateUtil.parse(beginTime, "yyyy-MM-dd HH:mm");
			// endCalendar now holds the starting date, so endYear is that date's year, not the
			// current one; for 1995-06-10 the last selector argument is 1995 - 1960 = 35.
			endCalendar.setTime(date);
			int endYear = endCalendar.get(Calendar.YEAR);

			TimeSelector timeSelector = new TimeSelector(StaffSettingEditVitaeActivity.this, new TimeSelector.ResultHandler() {
				@Override
				public void handle(String time) {
					// Strip the time part so the field keeps only the date, the same form
					// setDefault shows and save sends as birthday.
					time = time.replace(" 00:00", "");
					choose_birthday.setText(time);

				}
			}, beginTime, "1960-1-1 00:00", endTime, endYear - 1960);
			timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH, TimeSelector.SCROLLTYPE.DAY);
			timeSelector.show();
			break;

		// 选择省市区
		case R.id.choose_city:
			new ActionCitySheet().showSheet(StaffSettingEditVitaeActivity.this, StaffSettingEditVitaeActivity.this);
			break;

		// 选择学历
		case R.id.choose_education:
			ActionNEducationSheet.showSheet(StaffSettingEditVitaeActivity.this, this);
			break;
		case R.id.edit_intent:
			Intent intentEdit = new Intent(this, StaffModIntentActivity.class);
			// Request code 103 is the one matched in onActivityResult.
			startActivityForResult(intentEdit, 103);
			break;
		case R.id.save_vitae:
			if (validateParmer()) {
				HttpParams paramsSave = new HttpParams();
				paramsSave.put("uid", (String) SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
				paramsSave.put("name", true_name.getText().toString());
				// Sex goes out as 1 for male and 2 otherwise, matching how setDefault reads it
				// back.
				paramsSave.put("sex", sex_male.isChecked() ? "1" : "2");
				paramsSave.put("birthday", choose_birthday.getText().toString());
				paramsSave.put("height", body_height.getText().toString());
				// Education and area are sent from the view tags, which setDefault or the sheets
				// fill with ids, not from the displayed names.
				paramsSave.put("education", (String) education.getTag());
				paramsSave.put("area", (String) choose_city.getTag());
				paramsSave.put("school", school.getText().toString());
				paramsSave.put("expected_salary", expected_salary.getText().toString());
				paramsSave.put("email", email.getText().toString());
				paramsSave.put("qq", qq.getText().toString());
				paramsSave.put("mobile", phone.getText().toString());
				paramsSave.put("intro", intro.getText().toString());
				MyHttpRequester.staffSaveVitae(baseContext, paramsSave, httpCallBack);
			}
			break;
		}
	}

	/**
	 * Handles both replies: the JsonArray form carries the save result and the JsonObject form
	 * carries the loaded resume.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			if (tag.equals("StaffSaveVitae")) {
				Toast.makeText(StaffSettingEditVitaeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				// The result data depends on edit_type. Types 2 and 3 get change flags. Type 1
				// gets the name, the age that DateUtil.getAge derives from the birthday text, and
				// 男 or 女.
				if (edit_type == 2 || edit_type == 3) {
					Intent result = new Intent();
					result.putExtra("isChange", true);
					result.putExtra("isChangeIntent", isChangeIntent);
					setResult(200, result);
				} else if (edit_type == 1) {
					Intent result = new Intent();
					result.putExtra("name", true_name.getText().toString());
					result.putExtra("age", DateUtil.getAge(choose_birthday.getText().toString()) + "");
					result.putExtra("sex", sex_male.isChecked() ? "男" : "女");
					setResult(200, result);
				}
				// setResult has already been called, so the data is in place when the delayed
				// finish runs 500 ms later.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							finish();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		}

		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			if (tag.equals("StaffVitae")) {
				Gson gson = new Gson();
				// Gson maps the reply object onto StaffVitaeEntity.
				StaffVitaeEntity staffVitaeInfo = gson.fromJson(obj, new TypeToken<StaffVitaeEntity>() {
				}.getType());
				setDefault(staffVitaeInfo);
			}
		}
	};

	/**
	 * Only request 103 is handled. The mere presence of the isChangeIntent extra sets the flag,
	 * whatever its value, and nothing here clears it again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {

			switch (requestCode) {
			// 修改意向返回
			case 103:
				if (data != null) {
					if (data.hasExtra("isChangeIntent")) {
						isChangeIntent = true;
					}
				}
				break;
			}
		}
	}

	/**
	 * Callback of the city sheet; only button 2 carries a choice. The message must hold a display
	 * name and ids separated by '|': the part before it becomes the text, and the part after it
	 * becomes the tag sent as area.
	 */
	@Override
	public void onClick(int whichButton, String message) {
		switch (whichButton) {
		case 2:
			choose_city.setText(message.split("\\|")[0]);
			choose_city.setTag(message.split("\\|")[1]);
			break;
		}
	}

	/**
	 * Same scheme for the education sheet: the text comes before '|', and the id after it goes
	 * into the tag sent as education.
	 */
	@Override
	public void onEducationClick(int whichButton, String message) {
		switch (whichButton) {
		case 2:
			education.setText(message.split("\\|")[0]);
			education.setTag(message.split("\\|")[1]);
			break;
		}
	}

	/**
	 * Turns province, city and area ids into a comma-joined name string. An empty id is looked up
	 * as 0, and any name the helper does not supply becomes 未知. The result therefore always has
	 * three parts; for example, an unknown area gives Province,City,未知.
	 */
	private String setPCA(String prid, String cityid, String areaid) {
		AreasHelper areasHelper = new AreasHelper(this);
		String province = areasHelper.getName(TextUtils.isEmpty(prid) ? "0" : prid);
		String city = areasHelper.getName(TextUtils.isEmpty(cityid) ? "0" : cityid);
		String area = areasHelper.getName(TextUtils.isEmpty(areaid) ? "0" : areaid);
		province = TextUtils.isEmpty(province) ? "未知" : province;
		city = TextUtils.isEmpty(city) ? "未知" : city;
		area = TextUtils.isEmpty(area) ? "未知" : area;
		return province + "," + city + "," + area;
	}

	private void setDefault(StaffVitaeEntity staffVitaeInfo) {

		true_name.setText(!TextUtil.isEmpty(staffVitaeInfo.getName()) ? staffVitaeInfo.getName() : "");
		// An empty sex defaults to male; any value other than 1 checks female.
		if (!TextUtil.isEmpty(staffVitaeInfo.getSex())) {
			if (staffVitaeInfo.getSex().equals("1")) {
				sex_male.setChecked(true);
			} else {
				sex_female.setChecked(true);
			}
		} else {
			sex_male.setChecked(true);
		}
		// An empty birthday shows the 点击选择 placeholder that both validateParmer and the date
		// picker test for.
		choose_birthday.setText(!TextUtil.isEmpty(staffVitaeInfo.getBirthday()) ? staffVitaeInfo.getBirthday() : "点击选择");
		body_height.setText(!TextUtil.isEmpty(staffVitaeInfo.getHeight()) ? staffVitaeInfo.getHeight() : "");
		// A resume without a city keeps the "点击选择省市区" placeholder, so the validation check asks
		// for one.
		choose_city.setText(TextUtils.isEmpty(staffVitaeInfo.getCity_id()) ? "点击选择省市区" : setPCA(staffVitaeInfo.getProvince_id(), staffVitaeInfo.getCity_id(), staffVitaeInfo.getArea_id()));
		school.setText(!TextUtil.isEmpty(staffVitaeInfo.getSchool()) ? staffVitaeInfo.getSchool() : "");
		expected_salary.setText(!TextUtil.isEmpty(staffVitaeInfo.getExpected_salary()) ? staffVitaeInfo.getExpected_salary() : "");
		email.setText(!TextUtil.isEmpty(staffVitaeInfo.getEmail()) ? staffVitaeInfo.getEmail() : "");
		qq.setText(!TextUtil.isEmpty(staffVitaeInfo.getQq()) ? staffVitaeInfo.getQq() : "");
		phone.setText(!TextUtil.isEmpty(staffVitaeInfo.getMobile()) ? staffVitaeInfo.getMobile() : "");
		intro.setText(!TextUtil.isEmpty(staffVitaeInfo.getIntro()) ? staffVitaeInfo.getIntro() : "");
		// An empty education looks up key 0. A non-empty value must be an integer string, because
		// Integer.parseInt is applied to it.
		String educationName = BaseApplication.mEducationMap.get(!TextUtil.isEmpty(staffVitaeInfo.getEducation()) ? Integer.parseInt(staffVitaeInfo
				.getEducation()) : 0);
		// An empty education shows 学历, which validation rejects. An id with no map entry shows 未知
		// and passes.
		education.setText(TextUtil.isEmpty(staffVitaeInfo.getEducation()) ? "学历" : TextUtils.isEmpty(educationName) ? "未知" : educationName);
		education.setTag(staffVitaeInfo.getEducation());
		// The tag keeps the three raw ids comma-joined, in the province, city, area order that
		// save posts as area.
		choose_city.setTag(staffVitaeInfo.getProvince_id() + "," + staffVitaeInfo.getCity_id() + "," + staffVitaeInfo.getArea_id());
	}

	/**
	 * Checks run in this order and stop at the first failure, each with its own toast. Birthday,
	 * city and education are tested against their placeholder texts rather than for emptiness.
	 * Height, school, email, qq and intro may stay empty.
	 */
	private boolean validateParmer() {
		if (TextUtil.isEmpty(true_name.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写真实姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("点击选择".equals(choose_birthday.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请选择出生年月", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("点击选择省市区".equals(choose_city.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请选择省市区", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("学历".equals(education.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请选择学历", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtil.isEmpty(expected_salary.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写期望薪酬", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtil.isEmpty(phone.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写电话", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back mirrors the title button, but outside type 3 it finishes without setting a
		// result. It returns true, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (3 == edit_type) {
				ActionCrashComfirmSheet.showSheet(baseContext, 6, "请先编辑简历，否则将不能使用兼职功能", new ActionCrashComfirmSheet.OnConfirmActionSheetSelected() {
					@Override
					public void onConfirm(int whichButton, String message) {
						if (whichButton == 0) {
							ActivityStackControlUtil.logout();
							if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
								Intent intent = new Intent(baseContext, StaffLoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								SharedPreferencesUtils.setParam(baseContext, "token", "");
								finish();
							} else {
								startActivity(new Intent(baseContext, ChooseEnterActivity.class));
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								SharedPreferencesUtils.setParam(baseContext, "token", "");
								finish();
							}
						}
					}
				});
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Runs a form in which a company posts a part-time job, then submits it. Text fields and radio
 * buttons are read directly. The sheets, the pay-type popup and the time pickers write a shown
 * label into a TextView and a code into its tag, and submission reads those tags. Choosing the end
 * time derives time-slot keys into workTimeSlots, which set the chip highlights and later the
 * work_time flags. The confirm button checks the fields in a fixed order, builds a parameter map
 * and shows MakeJobWindow, whose onConfirm posts the job. A balance error sends those parameters
 * to the recharge screen, and onActivityResult posts them again when that screen hands them back.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.ActionCitySheet;
import com.drarolia.common.view.ActionExitSheet;
import com.drarolia.common.view.ActionJobTypeSheet;
import com.drarolia.common.view.ActionNEducationSheet;
import com.drarolia.common.view.timer.TimeSelector;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.entity.SerializableMap;
import com.drarolia.company.view.MakeJobWindow;
import com.drarolia.company.view.PaytypeWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * Implements the click listener and the sheet and window callbacks itself, so every picker reports
 * straight back into this activity's fields.
 */
public class CorpMakeJobActivity extends BaseActivity implements
		View.OnClickListener, ActionNEducationSheet.OnEducationActionSheetSelected,
		ActionJobTypeSheet.OnJobTypeActionSheetSelected, MakeJobWindow.OnConfirmMake {

	/**
	 * Containers of the four time-slot chips; initDatas disables them and nothing here enables
	 * them again, so the chips only display slots derived from the chosen times.
	 */
	private LinearLayout lin_select_am, lin_select_pm, lin_select_night,
			lin_select_all;
	private TextView select_am, select_pm, select_night, select_all;
	private EditText job_name, job_money, job_neednum, job_content,
			job_contacts, job_phone;
	private RadioButton radio_man, radio_woman, radio_noman;
	/**
	 * For job_area, job_type and job_education the tag holds the id that is submitted; for the two
	 * time views it holds the picked time with ":00" appended; for pay_type_unit it holds the
	 * settlement code.
	 */
	private TextView job_area, job_type, job_education, job_start_time,
			job_end_time, pay_type_unit, pay_unit;
	/**
	 * Holds the keys "am", "pm", "night" and "all"; getAMorPMorNight fills it, and changing the
	 * pay type or (for hourly pay) the start time clears it.
	 */
	private List<String> workTimeSlots;
	private Button btn_make_confirm;
	private CheckBox check_protocol;
	/**
	 * Created on the first tap of the pay-type label and reused afterwards, so its callback is
	 * registered only once.
	 */
	private PaytypeWindow paytypeWindow;
	/**
	 * Set by onConfirm and read by onError, so a balance error forwards the most recent
	 * submission.
	 */
	private HttpParams httpParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corp_makejob_activity);
		// Created here before any click handler can reach it, because every handler clears or
		// reads it without a null check.
		workTimeSlots = new ArrayList<>();
		initDatas();
	}

	private void initDatas() {
		check_protocol = (CheckBox) findViewById(R.id.check_protocol);
		job_name = (EditText) findViewById(R.id.job_name);
		job_money = (EditText) findViewById(R.id.job_money);
		pay_unit = (TextView) findViewById(R.id.pay_unit);
		job_neednum = (EditText) findViewById(R.id.job_neednum);
		job_content = (EditText) findViewById(R.id.job_content);
		// These two calls let the job content wrap onto as many lines as it needs instead of
		// scrolling sideways.
		job_content.setHorizontallyScrolling(false);
		job_content.setMaxLines(Integer.MAX_VALUE);
		job_contacts = (EditText) findViewById(R.id.job_contacts);
		job_phone = (EditText) findViewById(R.id.job_phone);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		radio_noman = (RadioButton) findViewById(R.id.radio_noman);
		job_type = (TextView) findViewById(R.id.job_type);
		job_education = (TextView) findViewById(R.id.job_education);
		job_start_time = (TextView) findViewById(R.id.job_start_time);
		job_end_time = (TextView) findViewById(R.id.job_end_time);
		pay_type_unit = (TextView) findViewById(R.id.pay_type_unit);
		select_am = (TextView) findViewById(R.id.select_am);
		select_pm = (TextView) findViewById(R.id.select_pm);
		select_night = (TextView) findViewById(R.id.select_night);
		select_all = (TextView) findViewById(R.id.select_all);
		job_area = (TextView) findViewById(R.id.job_area);
		lin_select_am = (LinearLayout) findViewById(R.id.lin_select_am);
		lin_select_pm = (LinearLayout) findViewById(R.id.lin_select_pm);
		lin_select_night = (LinearLayout) findViewById(R.id.lin_select_night);
		lin_select_all = (LinearLayout) findViewById(R.id.lin_select_all);
		btn_make_confirm = (Button) findViewById(R.id.btn_make_confirm);

		// Code "1" selects the hourly branch when the form is submitted, until the pay-type popup
		// stores another code.
		pay_type_unit.setTag("1");
		lin_select_am.setEnabled(false);
		lin_select_pm.setEnabled(false);
		lin_select_night.setEnabled(false);
		lin_select_all.setEnabled(false);

		job_type.setOnClickListener(this);
		job_area.setOnClickListener(this);
		job_education.setOnClickListener(this);
		job_start_time.setOnClickListener(this);
		job_end_time.setOnClickListener(this);

		lin_select_am.setOnClickListener(this);
		lin_select_pm.setOnClickListener(this);
		lin_select_night.setOnClickListener(this);
		lin_select_all.setOnClickListener(this);

		pay_type_unit.setOnClickListener(this);
		btn_make_confirm.setOnClickListener(this);

		// setFlags replaces every paint flag with underline alone, which drops anti-aliasing; the
		// next line turns it back on.
		check_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		check_protocol.getPaint().setAntiAlias(true);// 抗锯齿
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows no options menu items.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_button:
			finish();
			break;

		case R.id.job_education:
			ActionNEducationSheet.showSheet(this, this);
			break;

		case R.id.job_type:
			ActionJobTypeSheet.showSheet(this, this);
			break;

		case R.id.job_area:
			// The city sheet reports "name|id" when its button 2 is pressed, and other buttons are
			// ignored. At submit the id part is split on "," into province, city and area ids, so
			// the id must hold three comma-separated parts.
			new ActionCitySheet().showSheet(this,
					new ActionExitSheet.OnActionSheetSelected() {

						@Override
						public void onClick(int whichButton, String message) {
							switch (whichButton) {
							case 2:
								job_area.setText(message.split("\\|")[0]);
								job_area.setTag(message.split("\\|")[1]);
								job_area.setTextColor(getResources().getColor(
										R.color.txt_normal_color));
								break;
							}
						}
					});
			break;

		case R.id.pay_type_unit:
			// The first tap builds the popup and shows it; later taps only show the existing one
			// again.
			if (paytypeWindow == null) {

				paytypeWindow = new PaytypeWindow(this,
						new PaytypeWindow.OnSelectType() {

							@Override
							public void onType(int whichButton,
									String message) {
								// The reset runs only when the unit really changes. Times and
								// slots picked under the other unit are cleared, because the two
								// units use different end-time ranges and slot rules.
								if (message.equals("时")
										&& !pay_type_unit.getText().toString()
												.equals("时")) {
									// 时
									pay_unit.setText("元/时");
									job_start_time.setText("请选择开始时间");
									job_start_time.setTag(null);
									job_end_time.setText("请选择结束时间");
									job_end_time.setTag(null);

									workTimeSlots.clear();

									select_all
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_all
											.setBackgroundResource(R.drawable.duration_normal);

									select_am
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_am
											.setBackgroundResource(R.drawable.duration_normal);

									select_pm
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_pm
											.setBackgroundResource(R.drawable.duration_normal);

									select_night
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_night
											.setBackgroundResource(R.drawable.duration_normal);

									lin_select_am.setEnabled(false);
									lin_select_pm.setEnabled(false);
									lin_select_night.setEnabled(false);
									lin_select_all.setEnabled(false);

								} else if (message.equals("单")
										&& !pay_type_unit.getText().toString()
												.equals("单")) {
									// 单
									pay_unit.setText("元/单");
									job_start_time.setText("请选择开始时间");
									job_start_time.setTag(null);
									job_end_time.setText("请选择结束时间");
									job_end_time.setTag(null);

									workTimeSlots.clear();

									select_all
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_all
											.setBackgroundResource(R.drawable.duration_normal);

									select_am
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_am
											.setBackgroundResource(R.drawable.duration_normal);

									select_pm
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_pm
											.setBackgroundResource(R.drawable.duration_normal);

									select_night
											.setTextColor(getResources()
													.getColor(
															R.color.b_normal_color));

									select_night
											.setBackgroundResource(R.drawable.duration_normal);

									lin_select_am.setEnabled(false);
									lin_select_pm.setEnabled(false);
									lin_select_night.setEnabled(false);
									lin_select_all.setEnabled(false);
								}

								// Text and tag are written even when the same unit is chosen
								// again; the tag is the button index as a string and becomes the
								// settlement code.
								pay_type_unit.setText(message);
								pay_type_unit.setTag(whichButton + "");
							}
						});
				// A negative y offset of the anchor height plus 5 lifts the popup over the label
				// itself. With a 40-pixel label, yoff is -45.
				paytypeWindow.showAsDropDown(pay_type_unit, 0,
						-(pay_type_unit.getHeight() + 5));
				paytypeWindow.update();
			} else {
				paytypeWindow.showAsDropDown(pay_type_unit, 0,
						-(pay_type_unit.getHeight() + 5));
				paytypeWindow.update();
			}
			break;

		case R.id.job_start_time:
			// Builds the picker's earliest start from the current time. Minutes past 30 round up
			// to the next hour, so 14:45 gives 15:00 and 23:45 gives hour 0 with the day counter
			// raised by one. Minutes up to 30 keep the hour, so 14:20 gives 14:00.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so 1 is added to get the month number used in the
			// string.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			if (min > 30) {
				hour = hour + 1;
				if (24 == hour) {
					day = day + 1;
					hour = 0;
				}
			}
			// Only the two known unit labels open a picker; any other label makes this tap do
			// nothing.
			if (pay_type_unit.getText().toString().equals("时")) {
				String start = year + "-" + month + "-" + day + " " + hour
						+ ":00";
				// The range runs from the rounded start to 23:59 on 31 December of next year. The
				// picked time is stored with ":00" appended so that getAMorPMorNight can parse it
				// as "yyyy-MM-dd HH:mm:ss". The end and the slots are cleared because slots are
				// derived from both ends.
				TimeSelector timeSelector = new TimeSelector(
						CorpMakeJobActivity.this, new TimeSelector.ResultHandler() {
							@Override
							public void handle(String time) {

								job_start_time.setText(time);
								job_start_time.setTag(time + ":00");
								job_end_time.setText("请选择结束时间");
								job_end_time.setTag(null);

								workTimeSlots.clear();

								select_all
										.setTextColor(getResources().getColor(
												R.color.b_normal_color));
								select_all
										.setBackgroundResource(R.drawable.duration_normal);
								select_am
										.setTextColor(getResources().getColor(
												R.color.b_normal_color));
								select_am
										.setBackgroundResource(R.drawable.duration_normal);
								select_pm
										.setTextColor(getResources().getColor(
												R.color.b_normal_color));
								select_pm
										.setBackgroundResource(R.drawable.duration_normal);
								select_night.setTextColor(getResources()
										.getColor(R.color.b_normal_color));
								select_night
										.setBackgroundResource(R.drawable.duration_normal);
							}
						}, start, (year + 1) + "-12-31 23:59", 3);
				timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR,
						TimeSelector.SCROLLTYPE.MONTH,
						TimeSelector.SCROLLTYPE.DAY,
						TimeSelector.SCROLLTYPE.HOUR,
						TimeSelector.SCROLLTYPE.MINUTE);
				timeSelector.show();
			} else if (pay_type_unit.getText().toString().equals("单")) {
				String start = year + "-" + month + "-" + day + " " + hour
						+ ":00";
				// For per-order jobs a new start resets only the end; the old slots stay until the
				// next end pick, where getAMorPMorNight replaces them.
				TimeSelector timeSelector = new TimeSelector(
						CorpMakeJobActivity.this, new TimeSelector.ResultHandler() {
							@Override
							public void handle(String time) {
								job_start_time.setText(time);
								job_start_time.setTag(time + ":00");
								job_end_time.setText("请选择结束时间");
								job_end_time.setTag(null);
							}
						}, start, (year + 1) + "-12-31 23:59", 3);
				timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR,
						TimeSelector.SCROLLTYPE.MONTH,
						TimeSelector.SCROLLTYPE.DAY,
						TimeSelector.SCROLLTYPE.HOUR,
						TimeSelector.SCROLLTYPE.MINUTE);
				timeSelector.show();
			}

			break;

		case R.id.job_end_time:

			// The start is checked by its placeholder text, because the end picker's range is
			// built from the start tag.
			if (job_start_time.getText().toString().equals("请选择开始时间")) {
				Toast.makeText(baseContext, "请先选择开始时间", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (pay_type_unit.getText().toString().equals("时")) {
					// For hourly jobs the end picker opens at the start time and stops at 23:59 on
					// the start's own day, so an hourly job cannot run past midnight. A 09:00
					// start allows ends from 09:00 to 23:59 that day.
					Date date = DateUtil.parse(job_start_time.getTag()
							.toString(), "yyyy-MM-dd HH:mm");
					Calendar calendarA = Calendar.getInstance();
					calendarA.setTime(date);
					date = calendarA.getTime();
					String end = DateUtil.format(date, "yyyy-MM-dd HH:mm");
					String piker = DateUtil.format(date, "yyyy-MM-dd");

					TimeSelector timeSelector = new TimeSelector(
							CorpMakeJobActivity.this, new TimeSelector.ResultHandler() {
								@Override
								public void handle(String time) {

									job_end_time.setText(time);
									job_end_time.setTag(time + ":00");

									// Slots are recomputed from both stored tags each time an end
									// is picked, and the loop below repaints the chips from the
									// result.
									getAMorPMorNight(
											job_start_time.getTag().toString(),
											job_end_time.getTag().toString());
									// "all" takes precedence. When it is present, only the all
									// chip is highlighted and the single slots are shown
									// unselected; otherwise each slot in workTimeSlots is highlighted.
									for (int i = 0; i < workTimeSlots.size(); i++) {
										if (workTimeSlots.contains("all")) {
											select_all
													.setTextColor(getResources()
															.getColor(
																	R.color.b_select_color));
											select_all
													.setBackgroundResource(R.drawable.duration_selected);
											select_am
													.setTextColor(getResources()
															.getColor(
																	R.color.b_normal_color));
											select_am
													.setBackgroundResource(R.drawable.duration_normal);
											select_pm
													.setTextColor(getResources()
															.getColor(
																	R.color.b_normal_color));
											select_pm
													.setBackgroundResource(R.drawable.duration_normal);
											select_night
													.setTextColor(getResources()
															.getColor(
																	R.color.b_normal_color));
											select_night
													.setBackgroundResource(R.drawable.duration_normal);
											break;
										} else {
											if (workTimeSlots.contains("am")) {
												select_am
														.setTextColor(getResources()
																.getColor(
																		R.color.b_select_color));
												select_am
														.setBackgroundResource(R.drawable.duration_selected);
											}
											if (workTimeSlots.contains("pm")) {
												select_pm
														.setTextColor(getResources()
																.getColor(
																		R.color.b_select_color));
												select_pm
														.setBackgroundResource(R.drawable.duration_selected);
											}
											if (workTimeSlots.contains("night")) {
												select_night
														.setTextColor(getResources()
																.getColor(
																		R.color.b_select_color));
												select_night
														.setBackgroundResource(R.drawable.duration_selected);
											}
										}
									}
								}
							}, end, piker + " 23:59", 3);
					timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR,
							TimeSelector.SCROLLTYPE.MONTH,
							TimeSelector.SCROLLTYPE.DAY,
							TimeSelector.SCROLLTYPE.HOUR,
							TimeSelector.SCROLLTYPE.MINUTE);
					timeSelector.show();
				} else {
					// For per-order jobs the upper bound is 31 December of the year after the
					// start's year, read from the first dash-separated field of the shown start
					// text. Such jobs may run across several days.
					int year1 = Integer.parseInt(job_start_time.getText()
							.toString().split("-")[0]);
					Date date = DateUtil.parse(job_start_time.getTag()
							.toString(), "yyyy-MM-dd HH:mm");
					Calendar calendarA = Calendar.getInstance();
					calendarA.setTime(date);
					date = calendarA.getTime();
					String end = DateUtil.format(date, "yyyy-MM-dd HH:mm");
					TimeSelector timeSelector = new TimeSelector(
							CorpMakeJobActivity.this, new TimeSelector.ResultHandler() {
								@Override
								public void handle(String time) {
									job_end_time.setText(time);
									job_end_time.setTag(time + ":00");

									getAMorPMorNight(
											job_start_time.getTag().toString(),
											job_end_time.getTag().toString());

									// With an empty slot list the loop body never runs, and every
									// chip stays unselected as getAMorPMorNight left it.
									for (int i = 0; i < workTimeSlots.size(); i++) {
										if (workTimeSlots.contains("all")) {
											select_all
													.setTextColor(getResources()
															.getColor(
																	R.color.b_select_color));
											select_all
													.setBackgroundResource(R.drawable.duration_selected);
											select_am
													.setTextColor(getResources()
															.getColor(
																	R.color.b_normal_color));
											select_am
													.setBackgroundResource(R.drawable.duration_normal);
											select_pm
													.setTextColor(getResources()
															.getColor(
																	R.color.b_normal_color));
											select_pm
													.setBackgroundResource(R.drawable.duration_normal);
											select_night
													.setTextColor(getResources()
															.getColor(
																	R.color.b_normal_color));
											select_night
													.setBackgroundResource(R.drawable.duration_normal);
											break;
										} else {
											if (workTimeSlots.contains("am")) {
												select_am
														.setTextColor(getResources()
																.getColor(
																		R.color.b_select_color));
												select_am
														.setBackgroundResource(R.drawable.duration_selected);
											}
											if (workTimeSlots.contains("pm")) {
												select_pm
														.setTextColor(getResources()
																.getColor(
																		R.color.b_select_color));
												select_pm
														.setBackgroundResource(R.drawable.duration_selected);
											}
											if (workTimeSlots.contains("night")) {
												select_night
														.setTextColor(getResources()
																.getColor(
																		R.color.b_select_color));
												select_night
														.setBackgroundResource(R.drawable.duration_selected);
											}
										}
									}
								}
							}, end, (year1 + 1) + "-12-31 23:59", 3);
					timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR,
							TimeSelector.SCROLLTYPE.MONTH,
							TimeSelector.SCROLLTYPE.DAY,
							TimeSelector.SCROLLTYPE.HOUR,
							TimeSelector.SCROLLTYPE.MINUTE);
					timeSelector.show();
				}
			}
			break;

		// The checks run in a fixed order, and the first one that fails shows a toast and stops.
		// Sex wraps the later checks, so its toast appears only after name, type and area pass.
		case R.id.btn_make_confirm:

			if (TextUtils.isEmpty(job_name.getText().toString())) {
				Toast.makeText(baseContext, "请填写兼职名称", Toast.LENGTH_SHORT)
						.show();
			} else if (job_type.getText().toString().equals("点击选择")) {
				Toast.makeText(baseContext, "请选择兼职类型", Toast.LENGTH_SHORT)
						.show();
			} else if (job_area.getText().toString().equals("点击选择省市区")) {
				Toast.makeText(baseContext, "请选择兼职地区", Toast.LENGTH_SHORT)
						.show();
			} else if (radio_man.isChecked()
					|| radio_woman.isChecked()
					|| radio_noman.isChecked()) {

				if (TextUtils.isEmpty(job_money.getText().toString())) {
					Toast.makeText(baseContext, "请输入结算金额",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(job_neednum.getText().toString())) {
					Toast.makeText(baseContext, "请输入招聘人数",
							Toast.LENGTH_SHORT).show();
				} else if (job_start_time.getText().toString()
						.equals("请选择开始时间")) {
					Toast.makeText(baseContext, "请选择开始时间",
							Toast.LENGTH_SHORT).show();
				} else if (job_end_time.getText().toString()
						.equals("请选择结束时间")) {
					Toast.makeText(baseContext, "请选择结束时间",
							Toast.LENGTH_SHORT).show();
				} else if (job_end_time.getText().toString()
						.equals(job_start_time.getText().toString())) {
					Toast.makeText(baseContext, "开始时间和结束时间不能一样",
							Toast.LENGTH_SHORT).show();
				} else if (job_education.getText().toString().equals("点击选择")) {
					Toast.makeText(baseContext, "请选择学历要求",
							Toast.LENGTH_SHORT).show();
				} else {

					// Only per-order jobs require at least one slot; an hourly job with no slots
					// is sent with work_time "0,0,0,0".
					if (pay_type_unit.getText().toString().equals("单")) {
						if (workTimeSlots == null || workTimeSlots.size() == 0) {
							Toast.makeText(baseContext, "请选择兼职时段",
									Toast.LENGTH_SHORT).show();
							// Leaves the switch, so none of the later checks or the submission
							// run.
							break;
						}
					}
					if (TextUtils.isEmpty(job_content.getText().toString())) {
						Toast.makeText(baseContext, "请输入工作内容",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(job_contacts.getText()
							.toString())) {
						Toast.makeText(baseContext, "请输入联系人",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(job_phone.getText()
							.toString())) {
						Toast.makeText(baseContext, "请输入联系电话",
								Toast.LENGTH_SHORT).show();
					} else {
						Map<String, String> params = new HashMap<String, String>();

						// The enterprise id is the "uid" stored in shared preferences, with ""
						// used if none is stored.
						params.put("ent_id",
								(String) SharedPreferencesUtils.getParam(
										baseContext, "uid", ""));

						String[] area = job_area.getTag().toString().split(",");

						params.put("province_id", area[0]);
						params.put("city_id", area[1]);
						params.put("area_id", area[2]);

						params.put("name", job_name.getText().toString());
						params.put("category_id", (String) job_type.getTag());

						// The codes are man 1, woman 2 and any 0. The starting -1 cannot be sent,
						// because this branch is reached only when one of the three buttons is
						// checked.
						int sex = -1;
						if (radio_man.isChecked()) {
							sex = 1;
						}
						if (radio_woman.isChecked()) {
							sex = 2;
						}
						if (radio_noman.isChecked()) {
							sex = 0;
						}

						params.put("need_sex", sex + "");

						// Code "1" sends the amount as hourly_pay with money "0", and code "2"
						// does the reverse. Any other code puts neither key into the map.
						String type_unit = (String) pay_type_unit.getTag();
						if ("1".equals(type_unit)) {
							params.put("hourly_pay", job_money.getText()
									.toString());
							params.put("money", "0");
						} else if ("2".equals(type_unit)) {
							params.put("hourly_pay", "0");
							params.put("money", job_money.getText().toString());
						}

						params.put("settlement_type",
								(String) pay_type_unit.getTag());
						params.put("need_number", job_neednum.getText()
								.toString());

						params.put("need_education_id",
								(String) job_education.getTag());
						// The times are sent as the tag strings, which carry the ":00" seconds
						// added by the pickers.
						params.put("time_start", (String) job_start_time.getTag());
						params.put("time_end", (String) job_end_time.getTag());

						// work_time is four flags in the order am, pm, night, all. For example,
						// workTimeSlots holding pm and night gives "0,1,1,0".
						String am = "0", pm = "0", night = "0", all = "0";
						if (workTimeSlots.contains("am")) {
							am = "1";
						}
						if (workTimeSlots.contains("pm")) {
							pm = "1";
						}
						if (workTimeSlots.contains("night")) {
							night = "1";
						}
						if (workTimeSlots.contains("all")) {
							all = "1";
						}
						params.put("work_time", am + "," + pm + "," + night
								+ "," + all);

						params.put("content", job_content.getText().toString());
						params.put("contacts", job_contacts.getText().toString());
						params.put("phone", job_phone.getText().toString());

						// Nothing is sent yet: MakeJobWindow receives the map and calls onConfirm
						// when the user confirms it.
						MakeJobWindow.showSheet(this, params,
								CorpMakeJobActivity.this);
					}
				}

			} else {
				Toast.makeText(baseContext, "请选择兼职性别", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	public void onEducationClick(int whichButton, String message) {
		switch (whichButton) {
		case 2:
			// The education sheet reports "label|id" on button 2. The label is shown, and the id
			// goes into the tag read at submit; other buttons change nothing.
			job_education.setText(message.split("\\|")[0]);
			job_education.setTag(message.split("\\|")[1]);
			job_education.setTextColor(getResources().getColor(
					R.color.txt_normal_color));
			break;
		}
	}

	@Override
	public void onJobTypeClick(int whichButton, String message) {
		switch (whichButton) {
		case 2:
			// Same "label|id" convention as the education sheet; the id becomes category_id.
			job_type.setText(message.split("\\|")[0]);
			job_type.setTag(message.split("\\|")[1]);
			job_type.setTextColor(getResources().getColor(
					R.color.txt_normal_color));
			break;
		}

	}

	@Override
	public void onConfirm(Map<String, String> params) {
		// Kept in a field so that onError can hand exactly what was submitted to the recharge
		// screen.
		httpParams = new HttpParams();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			httpParams.put(entry.getKey(), entry.getValue());
		}
		// The result comes back to httpCallBack under the tag "CorpAddJob".
		MyHttpRequester.doCorpAddJob(baseContext, httpParams, httpCallBack);
	}

	/**
	 * Shared by the first submission and the resubmission after recharge, so success or a balance
	 * error is handled the same way on both paths.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonArray obj) {
			super.onCallback(tag, obj);
			// On success the screen closes.
			if (tag.equals("CorpAddJob")) {
				Toast.makeText(baseContext, "发布兼职成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			if (tag.equals("CorpAddJob")) {
				// An error with this balance message opens the recharge screen with the
				// httpParams kept by onConfirm; onActivityResult submits them once it is paid.
				// Other errors and other tags get only the base handling.
				if (message.contains("企业账户余额不足，请充值")) {
					SerializableMap map = new SerializableMap();
					map.setMap(httpParams.getParams());
					Bundle bundle = new Bundle();
					bundle.putSerializable("httpParams", map);
					startActivityForResult(new Intent(baseContext,
							CorpRechargeActivity.class).putExtra("httpParams", bundle), 0);
				}
			}
		}

	};

	/**
	 * Turns a start and end timestamp ("yyyy-MM-dd HH:mm:ss") into slot keys that replace those in
	 * workTimeSlots, and shows every chip unselected for the caller to highlight the new ones. A
	 * span that DateUtil counts as one day or more is "all". Otherwise each end gets a period from
	 * getPeriod, and a morning-to-night span gets the afternoon added between them. So 09:00–20:00
	 * gives "1,2,3", stored as "all"; 13:00–19:00 gives "2,3", stored as pm and night; 10:00–15:00
	 * gives "1,2", stored as am and pm. An end period earlier than the start period, such as
	 * "3,1", matches no branch and adds nothing.
	 */
	private void getAMorPMorNight(String astartDate, String aendDate) {
		workTimeSlots.clear();
		select_all.setTextColor(getResources().getColor(
				R.color.b_normal_color));
		select_all.setBackgroundResource(R.drawable.duration_normal);
		select_am.setTextColor(getResources().getColor(
				R.color.b_normal_color));
		select_am.setBackgroundResource(R.drawable.duration_normal);
		select_pm.setTextColor(getResources().getColor(
				R.color.b_normal_color));
		select_pm.setBackgroundResource(R.drawable.duration_normal);
		select_night.setTextColor(getResources().getColor(
				R.color.b_normal_color));
		select_night.setBackgroundResource(R.drawable.duration_normal);
		// The end comes first in this call. Any span counted as one day or more becomes "all",
		// whatever the hours are.
		if (DateUtil.getDayByTwoDays(aendDate, astartDate) >= 1) {
			workTimeSlots.add("all");
		} else {

			// getHours gives the hour 0–23 of the parsed time, which getPeriod maps to 1, 2 or 3.
			int shour = DateUtil
					.parse(astartDate, "yyyy-MM-dd HH:mm:ss").getHours();

			int ehoure = DateUtil
					.parse(aendDate, "yyyy-MM-dd HH:mm:ss").getHours();
			int typea = getPeriod(shour);
			int typeb = 0;
			int typec = getPeriod(ehoure);

			// Only a morning start with a night end gets the middle period added; a
			// morning-to-afternoon span stays "1,2".
			if (typec == 3 && typea == 1) {
				typeb = 2;
			}

			String typeF;

			if (typea == typec) {
				typeF = typea + "";
			} else {
				if (typeb == 0) {
					typeF = typea + "," + typec;
				} else {
					typeF = typea + "," + typeb + "," + typec;
				}
			}

			if (typeF.equals("1,2,3")) {
				workTimeSlots.add("all");
			} else if (typeF.equals("1")) {
				workTimeSlots.add("am");
			} else if (typeF.equals("2")) {
				workTimeSlots.add("pm");
			} else if (typeF.equals("3")) {
				workTimeSlots.add("night");
			} else if (typeF.equals("1,2")) {
				workTimeSlots.add("am");
				workTimeSlots.add("pm");
			} else if (typeF.equals("2,3")) {
				workTimeSlots.add("pm");
				workTimeSlots.add("night");
			}
		}
	}

	/**
	 * Maps an hour to a period: below 12 gives 1, 12 to 17 gives 2, and 18 or later gives 3. So 11
	 * gives 1, 12 gives 2, and 18 gives 3.
	 */
	private int getPeriod(int hour) {
		int typea = 0;
		if (hour < 12) {
			typea = 1;
		} else if (hour >= 12) {
			typea = 2;
			if (hour >= 18) {
				typea = 3;
			}
		}
		return typea;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked. Any returning intent that carries the
		// "httpParams" bundle triggers a resubmission.
		if (data != null) {
			Bundle bundle = data.getBundleExtra("httpParams");
			if (bundle != null) {
				// This local shadows the field. These are the params that a balance error handed
				// to the recharge screen, which hands them back once it is paid.
				SerializableMap httpParams = (SerializableMap) bundle
						.getSerializable("httpParams");
				Map<String, String> map = httpParams.getMap();
				// The "verifycode" key is removed before resubmitting, so it is never sent with
				// the repeated request.
				map.remove("verifycode");
				HttpParams httpParams2 = new HttpParams();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					httpParams2.put(entry.getKey(), entry.getValue());
				}
				// The resubmission uses the same callback, so a success again closes the screen
				// and another balance error opens recharge again.
				MyHttpRequester
						.doCorpAddJob(baseContext, httpParams2,
								httpCallBack);
			}
		}
	}
}

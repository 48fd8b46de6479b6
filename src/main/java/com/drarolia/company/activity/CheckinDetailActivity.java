/*
 * Pages through one worker's check-ins for one job, a day at a time. initData reads the ids and
 * the period from the Intent, picks the opening day and calls request(). request() redraws the
 * date and the arrows and sends the day's query, and the callback puts the returned checkList into
 * a fresh CorpJobCheckinAdapter. The prev and next buttons move currentDay by one day within
 * startDay to endDay and query again, so currentDay is the state that the buttons and request()
 * share.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.adapter.CorpJobCheckinAdapter;
import com.drarolia.company.entity.CheckinEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 签到详情：兼职者（uid）在职位（job_id）工作期间（startTime 到 endTime）逐日的签到记录。
 * 每次显示一天，按 filter_date 向服务器查询当天的记录。
 */
public class CheckinDetailActivity extends BaseActivity {

	@BindView(id = R.id.checkin_day_prev, click = true)
	private TextView checkin_day_prev;
	@BindView(id = R.id.checkin_day_next, click = true)
	private TextView checkin_day_next;
	@BindView(id = R.id.checkin_day_date)
	private TextView checkin_day_date;
	@BindView(id = R.id.checkin_day_list)
	private ListView checkin_day_list;
	@BindView(id = R.id.checkin_day_empty)
	private TextView checkin_day_empty;

	/**
	 * Has no time part, so it parses only the leading date and formats back to the same pattern;
	 * the header, filter_date and the period bounds all use this one format.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private String uid;
	private String job_id;
	private Calendar startDay;
	private Calendar endDay;
	/**
	 * Always a midnight day between startDay and endDay inclusive; the buttons shift it in place.
	 */
	private Calendar currentDay;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.checkin_day_activity);
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		job_id = intent.getStringExtra("job_id");
		startDay = toDay(intent.getStringExtra("startTime"));
		endDay = toDay(intent.getStringExtra("endTime"));
		// Opens on today, or on the nearer end of the working period when today lies outside it.
		currentDay = toDay(dayFormat.format(new Date()));
		if (currentDay.before(startDay)) {
			// Cloned so the later in-place add() on currentDay cannot move startDay or endDay.
			currentDay = (Calendar) startDay.clone();
		} else if (currentDay.after(endDay)) {
			currentDay = (Calendar) endDay.clone();
		}
		// Set before the first reply, so a day whose checkList is empty shows checkin_day_empty
		// instead of a blank list.
		checkin_day_list.setEmptyView(checkin_day_empty);
		request();
	}

	/**
	 * Midnight of the date that time ("yyyy-MM-dd", maybe followed by a time) starts with.
	 */
	private Calendar toDay(String time) {
		Calendar day = Calendar.getInstance();
		try {
			// On a ParseException the stack trace is printed and day keeps the current time, so
			// the result falls back to today's midnight.
			day.setTime(dayFormat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parsed value is already midnight; these lines matter for the fallback, which still
		// holds the current time.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/**
	 * Shows currentDay, greys the arrows at the ends of the period and asks for that day's records.
	 */
	private void request() {
		String day = dayFormat.format(currentDay.getTime());
		checkin_day_date.setText(day);
		// Orange while a move in that direction is possible, grey at that end of the period; on a
		// one-day period both are grey.
		checkin_day_prev.setTextColor(currentDay.after(startDay) ? 0xFFFF8A00 : 0xFFCCCCCC);
		checkin_day_next.setTextColor(currentDay.before(endDay) ? 0xFFFF8A00 : 0xFFCCCCCC);
		HttpParams p = new HttpParams();
		// ent_id is the logged-in company's stored uid, while the uid parameter is the worker
		// passed in the Intent.
		p.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
		p.put("uid", uid);
		p.put("job_id", job_id);
		p.put("filter_date", day);
		MyHttpRequester.doCorpMemberCheck(baseContext, p, httpCallBack);
	}

	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			// Only the CorpMemberCheck reply is handled; each reply replaces the whole adapter, so
			// the list shows the last day answered.
			if (tag.equals("CorpMemberCheck")) {
				List<CheckinEntity> checkList = new Gson().fromJson(obj.get("checkList").getAsJsonArray(),
						new TypeToken<List<CheckinEntity>>() {
						}.getType());
				checkin_day_list.setAdapter(new CorpJobCheckinAdapter(CheckinDetailActivity.this, checkList));
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.checkin_day_prev:
			// A click at the period's bound is ignored and sends no request; add() rolls over
			// month and year ends.
			if (currentDay.after(startDay)) {
				currentDay.add(Calendar.DAY_OF_MONTH, -1);
				request();
			}
			break;
		case R.id.checkin_day_next:
			if (currentDay.before(endDay)) {
				currentDay.add(Calendar.DAY_OF_MONTH, 1);
				request();
			}
			break;
		}
	}
}

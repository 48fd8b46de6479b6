/*
 * Keeps three Calendars (the earliest, the latest and the shown time) and a bottom Dialog with
 * five PickerView wheels over them. The constructor parses the strings, brings the shown time into
 * range, may raise the start to January 1 of an earlier year, and builds the dialog, so the wheels
 * exist from then on. Every wheel selection goes through choose, which rebuilds the shown time
 * from its fields, clamps it and calls fillWheels. fillWheels recomputes every wheel's bounds,
 * because a change in a higher field moves the bounds of all lower ones.
 */
package com.drarolia.common.view.timer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.common.view.timer.view.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bottom sheet with year, month, day, hour and minute wheels for a time between a start and an
 * end ("yyyy-MM-dd HH:mm"; unpadded numbers are read too). Each wheel offers only what keeps the
 * time inside that range. Confirming hands the time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {

	/**
	 * The wheels; setScrollUnit names those the user may turn.
	 */
	public enum SCROLLTYPE {
		YEAR, MONTH, DAY, HOUR, MINUTE
	}

	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private Context context;
	private ResultHandler handler;
	private Dialog dialog;
	/**
	 * Created in initDialog; setScrollUnit and fillWheels use them, so both need the constructor
	 * to have run.
	 */
	private PickerView year_pv, month_pv, day_pv, hour_pv, minute_pv;

	/** Earliest and latest time that can be picked. */
	private Calendar startCalendar;
	private Calendar endCalendar;
	/** The time the wheels show. */
	private Calendar selectedCalendar;

	/**
	 * Opens at startDate.
	 *
	 * @param yearsBefore how many years before the shown year the year wheel reaches back, never
	 *        past startDate
	 */
	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate,
			int yearsBefore) {
		this(context, resultHandler, startDate, startDate, endDate, yearsBefore);
	}

	/**
	 * Opens at currentDate (brought into the range if it lies outside).
	 *
	 * @param yearsBefore how many years before the shown year the year wheel reaches back, never
	 *        past startDate
	 */
	public TimeSelector(Context context, ResultHandler resultHandler, String currentDate, String startDate,
			String endDate, int yearsBefore) {
		this.context = context;
		this.handler = resultHandler;
		startCalendar = toCalendar(startDate);
		endCalendar = toCalendar(endDate);
		selectedCalendar = toCalendar(currentDate);
		// The clamping happens before yearsBefore is applied, so the year wheel counts back from a
		// year inside the range.
		if (selectedCalendar.before(startCalendar)) {
			selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
		}
		if (selectedCalendar.after(endCalendar)) {
			selectedCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
		}
		// With a shown year of 2016 and yearsBefore 2, firstYear is 2014. A start in 2010 becomes
		// 2014-01-01 00:00, while a start in 2015 is kept because it is already later.
		int firstYear = selectedCalendar.get(Calendar.YEAR) - yearsBefore;
		if (firstYear > startCalendar.get(Calendar.YEAR)) {
			// Cleared first, so no hour, second or millisecond of the old start is left in the new
			// one.
			startCalendar.clear();
			startCalendar.set(firstYear, Calendar.JANUARY, 1, 0, 0);
		}
		initDialog();
	}

	private static Calendar toCalendar(String time) {
		Date date = DateUtil.parse(time, FORMAT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Whole minutes only, so before and after compare at the precision the wheels can show.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private void initDialog() {
		dialog = new Dialog(context, R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.common_time_selector, null);
		layout.setMinimumWidth(10000);
		year_pv = (PickerView) layout.findViewById(R.id.time_selector_year);
		month_pv = (PickerView) layout.findViewById(R.id.time_selector_month);
		day_pv = (PickerView) layout.findViewById(R.id.time_selector_day);
		hour_pv = (PickerView) layout.findViewById(R.id.time_selector_hour);
		minute_pv = (PickerView) layout.findViewById(R.id.time_selector_minute);
		TextView cancel = (TextView) layout.findViewById(R.id.time_selector_cancel);
		TextView select = (TextView) layout.findViewById(R.id.time_selector_select);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.handle(DateUtil.format(selectedCalendar.getTime(), FORMAT));
				dialog.dismiss();
			}
		});

		year_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				choose(Calendar.YEAR, Integer.parseInt(text));
			}
		});
		month_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The wheel shows months 1 to 12, while Calendar counts them from 0.
				choose(Calendar.MONTH, Integer.parseInt(text) - 1);
			}
		});
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				choose(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
			}
		});
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				choose(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
			}
		});
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				choose(Calendar.MINUTE, Integer.parseInt(text));
			}
		});

		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		// Gives the wheels their first values; nothing reaches the handler until select is tapped.
		fillWheels();
	}

	/**
	 * Sets one field of the shown time. A lower field that no longer fits (31 after a change to
	 * a 30-day month, or a time before the start) is brought to the nearest value that does.
	 */
	private void choose(int field, int value) {
		int year = selectedCalendar.get(Calendar.YEAR);
		int month = selectedCalendar.get(Calendar.MONTH);
		int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = selectedCalendar.get(Calendar.MINUTE);
		switch (field) {
		case Calendar.YEAR:
			year = value;
			break;
		case Calendar.MONTH:
			month = value;
			break;
		case Calendar.DAY_OF_MONTH:
			day = value;
			break;
		case Calendar.HOUR_OF_DAY:
			hour = value;
			break;
		case Calendar.MINUTE:
			minute = value;
			break;
		}
		// Set on a cleared Calendar at the 1st, so the month's length never depends on the current
		// day. Moving 2015-01-31 to February gives a maximum of 28, so day becomes 28; without
		// this, the lenient Calendar would read February 31 as March 3.
		Calendar firstOfMonth = Calendar.getInstance();
		firstOfMonth.clear();
		firstOfMonth.set(year, month, 1);
		day = Math.min(day, firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Clearing and then setting leaves seconds and milliseconds at 0, matching toCalendar.
		selectedCalendar.clear();
		selectedCalendar.set(year, month, day, hour, minute);
		// Picking an earlier year can land before the start. With start 2016-05-10 09:30, moving
		// 2017-03-01 00:00 to 2016 gives 2016-03-01, which becomes the start itself.
		if (selectedCalendar.before(startCalendar)) {
			selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
		}
		if (selectedCalendar.after(endCalendar)) {
			selectedCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
		}
		fillWheels();
	}

	/**
	 * Gives each wheel the values that stay within the range for the fields above it, and
	 * selects the shown time.
	 */
	private void fillWheels() {
		Calendar s = startCalendar;
		Calendar e = endCalendar;
		Calendar c = selectedCalendar;
		// Each flag holds only if all higher fields also match, so a wheel is bounded by start or
		// end only when every wheel above it sits on that bound's value.
		boolean startYear = c.get(Calendar.YEAR) == s.get(Calendar.YEAR);
		boolean endYear = c.get(Calendar.YEAR) == e.get(Calendar.YEAR);
		boolean startMonth = startYear && c.get(Calendar.MONTH) == s.get(Calendar.MONTH);
		boolean endMonth = endYear && c.get(Calendar.MONTH) == e.get(Calendar.MONTH);
		boolean startDay = startMonth && c.get(Calendar.DAY_OF_MONTH) == s.get(Calendar.DAY_OF_MONTH);
		boolean endDay = endMonth && c.get(Calendar.DAY_OF_MONTH) == e.get(Calendar.DAY_OF_MONTH);
		boolean startHour = startDay && c.get(Calendar.HOUR_OF_DAY) == s.get(Calendar.HOUR_OF_DAY);
		boolean endHour = endDay && c.get(Calendar.HOUR_OF_DAY) == e.get(Calendar.HOUR_OF_DAY);

		fill(year_pv, s.get(Calendar.YEAR), e.get(Calendar.YEAR), c.get(Calendar.YEAR), "%04d");
		fill(month_pv, startYear ? s.get(Calendar.MONTH) + 1 : 1, endYear ? e.get(Calendar.MONTH) + 1 : 12,
				c.get(Calendar.MONTH) + 1, "%02d");
		// With start 2016-05-10 09:30 and a shown date of 2016-05-12, the day wheel runs from 10
		// to 31 and the hour wheel from 0 to 23. On 2016-05-10 the hours start at 9, and at hour
		// 09 the minutes start at 30. Away from end's month, the top of the day wheel is the shown
		// month's real length.
		fill(day_pv, startMonth ? s.get(Calendar.DAY_OF_MONTH) : 1,
				endMonth ? e.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH),
				c.get(Calendar.DAY_OF_MONTH), "%02d");
		fill(hour_pv, startDay ? s.get(Calendar.HOUR_OF_DAY) : 0, endDay ? e.get(Calendar.HOUR_OF_DAY) : 23,
				c.get(Calendar.HOUR_OF_DAY), "%02d");
		fill(minute_pv, startHour ? s.get(Calendar.MINUTE) : 0, endHour ? e.get(Calendar.MINUTE) : 59,
				c.get(Calendar.MINUTE), "%02d");
	}

	/**
	 * The same format builds the items and the text to select, so setSelected finds the item; the
	 * listeners read it back with parseInt, which accepts leading zeros.
	 */
	private void fill(PickerView picker, int from, int to, int selected, String format) {
		List<String> values = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			values.add(String.format(format, i));
		}
		// setData selects the first item, and setSelected then moves to the shown value. Neither
		// reports to the listener, so refilling does not call choose again.
		picker.setData(values);
		picker.setSelected(String.format(format, selected));
	}

	/**
	 * Only the named wheels can be turned; the others keep the value the selector opened with.
	 */
	public void setScrollUnit(SCROLLTYPE... scrolltypes) {
		// All wheels are locked first, so one call lists every wheel that should stay movable and
		// undoes earlier calls.
		year_pv.setCanScroll(false);
		month_pv.setCanScroll(false);
		day_pv.setCanScroll(false);
		hour_pv.setCanScroll(false);
		minute_pv.setCanScroll(false);
		for (SCROLLTYPE type : scrolltypes) {
			switch (type) {
			case YEAR:
				year_pv.setCanScroll(true);
				break;
			case MONTH:
				month_pv.setCanScroll(true);
				break;
			case DAY:
				day_pv.setCanScroll(true);
				break;
			case HOUR:
				hour_pv.setCanScroll(true);
				break;
			case MINUTE:
				minute_pv.setCanScroll(true);
				break;
			}
		}
	}

	public void show() {
		dialog.show();
	}
}

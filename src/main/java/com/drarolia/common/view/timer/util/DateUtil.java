/*
 * Turns date strings into java.util.Date with SimpleDateFormat and derives labels and spans from
 * their millisecond values. toDate tries PATTERNS in order through parse(String, String) and feeds
 * the public helpers, which answer 0 or an empty string when no pattern matches, instead of
 * throwing.
 */
package com.drarolia.common.view.timer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Times are written "yyyy-MM-dd HH:mm:ss"; the shorter "yyyy-MM-dd HH:mm" and
 * "yyyy-MM-dd" forms are read as well.
 */
public class DateUtil {

	/**
	 * Longest first, because SimpleDateFormat.parse stops at the end of the pattern and ignores
	 * the rest; trying "yyyy-MM-dd" first would accept "2016-05-01 08:00:00" and drop the time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private DateUtil() {
	}

	/**
	 * Parses date by pattern, or null if it does not match.
	 */
	public static Date parse(String date, String pattern) {
		try {
			// A new formatter for each call, so none is shared. It is lenient by default, which is
			// why unpadded numbers such as "2016-5-1 8:0" are read.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The time as milliseconds since 1970, in a string for getStandardDate; "" if it is no date.
	 * "2016-05-01 08:00:00" gives "1462060800000" in UTC+8.
	 */
	public static String parse(String date) {
		Date d = toDate(date);
		return d == null ? "" : String.valueOf(d.getTime());
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * How long ago a time (milliseconds from parse) was: "刚刚" under a minute, then "n分钟前",
	 * "n小时前", "n天前" under 30 days, and the date "yyyy-MM-dd" from then on.
	 */
	public static String getStandardDate(String timeMillis) {
		long time = Long.parseLong(timeMillis);
		// Integer division rounds down, so 90 minutes gives 1 hour and 47 hours gives 1 day; a
		// time in the future gives a negative value and lands in the first case.
		long passed = System.currentTimeMillis() - time;
		if (passed < MINUTE) {
			return "刚刚";
		} else if (passed < HOUR) {
			return (passed / MINUTE) + "分钟前";
		} else if (passed < DAY) {
			return (passed / HOUR) + "小时前";
		} else if (passed < 30 * DAY) {
			return (passed / DAY) + "天前";
		}
		return format(new Date(time), "yyyy-MM-dd");
	}

	/**
	 * Whole days (24-hour periods) from startDate to endDate, rounded down; 0 if either is no
	 * date. From "2016-05-01 20:00:00" to "2016-05-03 08:00:00" is 1.
	 */
	public static int getDayByTwoDays(String endDate, String startDate) {
		Date end = toDate(endDate);
		Date start = toDate(startDate);
		if (end == null || start == null) {
			return 0;
		}
		// Long division truncates toward zero, so a negative span of 36 hours gives -1, not -2.
		return (int) ((end.getTime() - start.getTime()) / DAY);
	}

	/**
	 * Hours from startDate to endDate, with fractions: 09:00 to 13:30 is 4.5. 0 if either is no
	 * date.
	 */
	public static float getHours(String endDate, String startDate) {
		Date end = toDate(endDate);
		Date start = toDate(startDate);
		if (end == null || start == null) {
			return 0;
		}
		return (end.getTime() - start.getTime()) / (float) HOUR;
	}

	/**
	 * Age in full years today for a birthday "yyyy-MM-dd"; 0 if it is no date.
	 */
	public static int getAge(String birthday) {
		Date date = toDate(birthday);
		if (date == null) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(date);
		Calendar now = Calendar.getInstance();
		// For someone born 2000-08-15, on 2016-05-01 this starts as 16 and becomes 15, because
		// August has not been reached yet.
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// One less until this year's birthday has come.
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * Reads the longest pattern that matches, or null.
	 */
	private static Date toDate(String date) {
		if (date == null) {
			return null;
		}
		for (String pattern : PATTERNS) {
			Date d = parse(date.trim(), pattern);
			if (d != null) {
				return d;
			}
		}
		return null;
	}
}

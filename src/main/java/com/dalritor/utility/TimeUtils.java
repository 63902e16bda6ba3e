/*
 * Converts between the server's "yyyy-MM-dd HH:mm:ss" strings, a Chinese year-month-day form and
 * epoch milliseconds, using the default locale and time zone. Each method builds its own
 * SimpleDateFormat, which keeps calls independent because that class is not thread-safe.
 */
package com.dalritor.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String timeChineseFormat(String time) {
		if (time == null)
			return "";

		SimpleDateFormat parser = new SimpleDateFormat(TIME_FORMAT);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		// Starts as the current time, so an unparseable string is formatted as today's date
		// instead of failing.
		Date date = new Date();
		try {
			date = parser.parse(time);
		} catch (ParseException e) {
			Utils.LogD("TimeUtils timeChineseFormat : " + e.getMessage());
		}

		return sdf.format(date);
	}

	public static String timeFormat(String time) {
		if (time == null) {
			return "";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parser = new SimpleDateFormat(TIME_FORMAT);

		Date date = new Date();
		try {
			date = parser.parse(time);
		} catch (ParseException e) {
			Utils.LogD("TimeUtils timeFormat : " + e.getMessage());
		}

		return sdf.format(date);
	}

	public static String timeMonthDayFormat(String time) {
		if (time == null) {
			return "";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		// Parses the yyyy年MM月dd日 form that timeChineseFormat produces, so the two can be chained;
		// null gives an empty string and a bad string gives today.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy年MM月dd日");

		Date date = new Date();
		try {
			date = parser.parse(time);

		} catch (ParseException e) {
			Utils.LogD("TimeUtils timeMonthDayFormat : " + e.getMessage());
		}
		return sdf.format(date);
	}

	public static String timeMonthDayHourFormat(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH时");
		return sdf.format(date);
	}

	/**
	 * time is in epoch milliseconds, as in the other methods that take a long.
	 */
	public static String timeMonthHourMinFormat(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date(time);
		return sdf.format(date);
	}

	public static String timeYearMonthDayFormat(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		return sdf.format(date);
	}

	/**
	 * Gives the same yyyy-MM-dd text as timeYearMonthDayFormat for the same millisecond value.
	 */
	public static String getDateToString(long time) {

		java.sql.Date date1 = new java.sql.Date(time);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date1);

	}
}

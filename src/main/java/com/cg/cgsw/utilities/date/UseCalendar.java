package com.cg.cgsw.utilities.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers; dates as text are "dd.MM.yyyy".
 */
public class UseCalendar {

	/**
	 * One formatter is shared by all callers and is not thread-safe, so every use here locks on
	 * it. Non-lenient parsing makes a date like "31.02.2016" fail instead of rolling into March.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	static {
		dateFormat.setLenient(false);
	}

	/**
	 * @return true if the text is a date "yyyy-MM-dd"
	 */
	public static boolean isFormatYYYY_MM_DD(String date) {
		return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}");
	}

	/**
	 * Turns "yyyy-MM-dd" into "dd.MM.yyyy".
	 */
	public static String getDateDD_MM_YYYY(String date) {
		// The input must already be "yyyy-MM-dd", as isFormatYYYY_MM_DD checks. For example,
		// "2016-02-15" becomes "15.02.2016".
		return date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4);
	}

	/**
	 * @return today, without the time of day
	 */
	public static Date getDateToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date addDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	public static String format(Date date) {
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}

	/**
	 * @return the last day of the quarter of the date, plus the given days, as "dd.MM.yyyy"
	 */
	public static String getEndOfQuarterPlusXDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// MONTH counts from 0. May is 4, and 4 / 3 * 3 + 2 = 5, which is June.
		int lastMonthOfQuarter = calendar.get(Calendar.MONTH) / 3 * 3 + 2;
		// The day is set to 1 before the month changes. Otherwise a day 31 carried into a 30-day
		// month would roll over.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, lastMonthOfQuarter);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(addDay(calendar.getTime(), days));
	}

	/**
	 * @return the month (1-12) of a date "dd.MM.yyyy" or "yyyy-MM-dd", 0 if it is no date
	 */
	public static int getMonth(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			synchronized (dateFormat) {
				calendar.setTime(dateFormat.parse(isFormatYYYY_MM_DD(date) ? getDateDD_MM_YYYY(date) : date));
			}
			return calendar.get(Calendar.MONTH) + 1;
		} catch (ParseException e) {
			return 0;
		}
	}
}

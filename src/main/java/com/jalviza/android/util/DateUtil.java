/*
 * Day-based calendar arithmetic. getDate drops the time of day, and getMillisAsGMT adds the zone
 * and DST offsets so that dividing by MILLIS_PER_DAY yields a local day number; week numbering and
 * day differences both compare such numbers. fixWeekDay renumbers Calendar weekdays so Monday is 0
 * and Sunday is 6, the indexing both calculations use.
 */
package com.jalviza.android.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtil {

	private static final String LOG = DateUtil.class.getSimpleName();

	public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Entry x is the digit that stands for weekday index x in a weekdays string, so "1" is Monday
	 * and "7" is Sunday.
	 */
	private static final String[] weekdayValues = { "1", "2", "3", "4", "5", "6", "7" };

	public static final long getMillisAsGMT(Calendar cal) {
		return cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
	}

	public static int calculateWeekNumber(Calendar calNow, int weekBegin, int minDaysFirst) {
		return calculateWeekNumber(calNow, weekBegin, minDaysFirst, 1, 1);
	}

	public static int calculateWeekNumber(Calendar calNow, int weekBegin, int minDaysFirst, int yearBeginMonth,
			int yearBeginDay) {
		int days;
		weekBegin = fixWeekDay(weekBegin);
		Calendar calToday = getDate(calNow);
		Calendar calYearBegin = new GregorianCalendar(calNow.get(Calendar.YEAR), yearBeginMonth - 1, yearBeginDay, 0, 0,
				0);

		// A year start later than today means the current period began in the previous calendar
		// year.
		if (calYearBegin.getTimeInMillis() > calToday.getTimeInMillis()) {
			calYearBegin.set(calNow.get(Calendar.YEAR) - 1, yearBeginMonth - 1, yearBeginDay, 0, 0, 0);
		}

		int dow = fixWeekDay(calYearBegin.get(Calendar.DAY_OF_WEEK));

		// offset in days from the start of the year to the start of week 1
		int dto;

		// days is the length of the partial week before the first weekBegin on or after the year
		// start; if it is shorter than minDaysFirst, week 1 starts at that weekBegin, otherwise
		// the partial week is week 1 and dto is negative. With Monday weeks, minDaysFirst 4 and a
		// Thursday year start, days = 0 + 7 - 3 = 4, so dto = -3.
		if (weekBegin < dow) {
			days = (weekBegin + 7) - dow;

			if (days < minDaysFirst) {
				dto = (weekBegin - dow) + 7;
			} else {
				dto = weekBegin - dow;
			}
		} else {
			days = weekBegin - dow;

			if (days < minDaysFirst) {
				dto = days;
			} else {
				dto = days - 7;
			}
		}

		long dstart = (getMillisAsGMT(calYearBegin) / MILLIS_PER_DAY) + dto;
		long dthis = (getMillisAsGMT(calToday) / MILLIS_PER_DAY);

		// Dates before week 1 give 0; a date 10 days after its start gives 10 / 7 + 1 = 2.
		if ((dthis - dstart) >= 0) {
			return ((int) (dthis - dstart) / 7) + 1;
		}
		return 0;

	}

	private static int fixWeekDay(int weekDay) {
		return (weekDay + 5) % 7;
	}

	public static Calendar getDate(Calendar c) {
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	}

	public static int subtractDays(Calendar date1, Calendar date2) {
		return subtractDays(date1, date2, "1234567");
	}

	public static int subtractDays(Calendar date1, Calendar date2, String weekdays) {
		Calendar date1copy = getDate(date1);
		Calendar date2copy = getDate(date2);

		long days1 = getMillisAsGMT(date1copy) / MILLIS_PER_DAY;
		long days2 = getMillisAsGMT(date2copy) / MILLIS_PER_DAY;
		// Positive when date1 is later than date2.
		int days = (int) (days1 - days2);
		// Any other weekdays string keeps only days whose digits it contains: each weekday occurs
		// weeks times, plus once more within the first |remainder| days from the earlier date,
		// signed like days.
		if ((weekdays != null) && !weekdays.equals("1234567")) {
			int weeks = days / 7;
			int remainder = days % 7;
			Calendar dstart;
			if (date1copy.before(date2copy)) {
				dstart = date1copy;
			} else {
				dstart = date2copy;
			}
			int startDay = dstart.get(Calendar.DAY_OF_WEEK);
			int[] counts = new int[7];

			// From a Monday to the next week's Wednesday, days is 9, so Monday and Tuesday count 2
			// and the rest 1; with "12345" the Saturday and Sunday counts are removed, leaving 7.
			for (int x = 0; x < 7; x++) {
				int weekDay = fixWeekDay((startDay + x) % 7);
				counts[weekDay] = weeks + ((x < Math.abs(remainder)) ? Integer.signum(days) : 0);
			}
			// remove the days of the weekdays that are not counted
			for (int x = 0; x < 7; x++) {
				if (!weekdays.contains(weekdayValues[x])) {
					days -= counts[x];
				}
			}
			return days;

		}
		return days;
	}

}

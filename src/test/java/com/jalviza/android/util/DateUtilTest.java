package com.jalviza.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;

public class DateUtilTest {
    private static Calendar day(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month - 1, dayOfMonth);
    }

    @Test
    public void weekOneHoldsTheFirstWeekWithTheMinimumDays() {
        // Monday first, four days: 1 January 2026 is a Thursday, so its week is week 1
        assertEquals(1, DateUtil.calculateWeekNumber(day(2026, 1, 1), Calendar.MONDAY, 4));
        assertEquals(51, DateUtil.calculateWeekNumber(day(2026, 12, 16), Calendar.MONDAY, 4));
        // 1 January 2027 is a Friday: three days are too few, so it comes before week 1
        assertEquals(0, DateUtil.calculateWeekNumber(day(2027, 1, 1), Calendar.MONDAY, 4));
        assertEquals(1, DateUtil.calculateWeekNumber(day(2027, 1, 4), Calendar.MONDAY, 4));
    }

    @Test
    public void theFirstDayOfWeekStartsEachNewWeek() {
        assertEquals(1, DateUtil.calculateWeekNumber(day(2026, 1, 3), Calendar.SUNDAY, 1));
        assertEquals(2, DateUtil.calculateWeekNumber(day(2026, 1, 4), Calendar.SUNDAY, 1));
        assertEquals(1, DateUtil.calculateWeekNumber(day(2026, 1, 4), Calendar.MONDAY, 1));
    }

    @Test
    public void aYearStartCountsFromThatDayAndDatesBeforeItFromLastYears() {
        // 6 April 2026 is a Monday
        assertEquals(1, DateUtil.calculateWeekNumber(day(2026, 4, 6), Calendar.MONDAY, 4, 4, 6));
        assertEquals(2, DateUtil.calculateWeekNumber(day(2026, 4, 13), Calendar.MONDAY, 4, 4, 6));
        // counted from 6 April 2025, a Sunday whose lone day is too short: week 1 began 7 April 2025
        assertEquals(52, DateUtil.calculateWeekNumber(day(2026, 4, 5), Calendar.MONDAY, 4, 4, 6));
    }

    @Test
    public void subtractDaysCountsOnlyTheValidWeekdays() {
        assertEquals(14, DateUtil.subtractDays(day(2026, 12, 28), day(2026, 12, 14)));
        assertEquals(10, DateUtil.subtractDays(day(2026, 12, 28), day(2026, 12, 14), "12345"));
        // Wednesday 16 to Saturday 26 December: the two days of one weekend drop out
        assertEquals(8, DateUtil.subtractDays(day(2026, 12, 26), day(2026, 12, 16), "12345"));
        assertEquals(-10, DateUtil.subtractDays(day(2026, 12, 16), day(2026, 12, 26)));
        // backwards, Thursday 4 to Sunday 14 January 2024: minus the forward count
        assertEquals(-7, DateUtil.subtractDays(day(2024, 1, 4), day(2024, 1, 14), "12345"));
    }
}

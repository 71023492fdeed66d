/*
 * Tests WidgetFactory.getWidgetValues for each widget type. Each test builds a State in memory,
 * sets its fields and reads the number, message and warning it yields. Nothing is stored, and no
 * widget is placed. Every date is built relative to the day the test runs, so the expected values
 * hold on any day.
 */
package com.jalviza.fiftytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetFactoryTest {
    private static State state(WidgetType type) {
        State state = new State(Home.app().getResources());
        state.setWidgetType(type);
        return state;
    }

    private static WidgetValues values(State state) {
        return WidgetFactory.getWidgetValues(Home.app(), state);
    }

    /**
     * Shifts the current date and time by whole days; Calendar.add rolls over months and years, so
     * -7 or 14 work at any month end.
     */
    private static Calendar today(int plusDays) {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_MONTH, plusDays);
        return cal;
    }

    /**
     * Formats a date as month then day in four digits, for example 5 March becomes "0305", the
     * form setYearStart takes.
     */
    private static String mmdd(Calendar cal) {
        return new SimpleDateFormat("MMdd").format(cal.getTime());
    }

    @Test
    public void weekZeroShowsAs53UnlessTheLastWeekIsZero() {
        // the year starts today, on a lone day before the first full week
        State state = state(WidgetType.WEEK_NUMBER);
        // With weeks starting tomorrow's weekday and a minimum first week of 7 days, today is a
        // lone day before week 1, so it is in week 0.
        state.setYearStart(mmdd(today(0)));
        state.setFirstDayOfWeek(today(1).get(Calendar.DAY_OF_WEEK));
        state.setMinimumSizeOfFirstWeek(7);
        assertEquals(53, values(state).number);
        state.setLastWeekZero(true);
        assertEquals(0, values(state).number);
    }

    @Test
    public void week53ShowsAs0WhenTheLastWeekIsZero() {
        // the year starts tomorrow, so today ends a year whose week 1 began on its first day
        Calendar start = today(1);
        // This is tomorrow one year back, so the year ends today. With a 1-day minimum, week 1
        // starts on the year's first day. In a 365-day year, weeks 1 to 52 cover days 1 to 364, so
        // today, day 365, falls in week 53. In a leap year, days 365 and 366 are in week 53.
        start.add(Calendar.YEAR, -1);
        State state = state(WidgetType.WEEK_NUMBER);
        state.setYearStart(mmdd(start));
        state.setFirstDayOfWeek(start.get(Calendar.DAY_OF_WEEK));
        state.setMinimumSizeOfFirstWeek(1);
        assertEquals(53, values(state).number);
        state.setLastWeekZero(true);
        assertEquals(0, values(state).number);
    }

    @Test
    public void dateShowsTheDayOfMonthAndTheFormattedMessage() {
        State state = state(WidgetType.DATE);
        // The expected message is the pattern without its dot, upper-cased, for example "5 MAR" on
        // 5 March.
        state.setDateMessage("d MMM.");
        WidgetValues values = values(state);
        Calendar now = today(0);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), values.number);
        // upper case, the trailing "." dropped
        assertEquals(new SimpleDateFormat("d MMM").format(now.getTime()).toUpperCase(), values.message);
    }

    @Test
    public void countdownCountsTheValidDaysLeftOrWarns() {
        State state = state(WidgetType.COUNTDOWN);
        WidgetValues values = values(state);
        // With no target date, the countdown warns and its message is "DAYS".
        assertEquals(App.dateNotSet, values.warning);
        assertEquals("DAYS", values.message);

        state.setTargetDate(today(14).getTime());
        values = values(state);
        assertEquals(14, values.number);
        assertNull(values.warning);
        // Any 14 consecutive days hold each weekday exactly twice, so four valid weekdays give 4 ×
        // 2 = 8, whatever today is.
        state.setValidDays("1357");
        assertEquals(8, values(state).number);

        // a week back holds valid days whatever today is
        state.setTargetDate(today(-7).getTime());
        assertEquals(App.datePassed, values(state).warning);
    }

    @Test
    public void countUpCountsTheDaysSinceOrWarns() {
        State state = state(WidgetType.COUNT_UP);
        // The message comes back trimmed and upper-cased.
        state.setMessage("  since  ");
        assertEquals(App.dateNotSet, values(state).warning);
        assertEquals("SINCE", values(state).message);

        state.setTargetDate(today(-3).getTime());
        assertEquals(3, values(state).number);
        assertNull(values(state).warning);

        state.setTargetDate(today(2).getTime());
        // A target date two days ahead is an error for a count-up, not a count of 2.
        assertEquals(App.dateInFuture, values(state).warning);
    }
}

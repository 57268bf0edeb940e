package com.obvomex.shelian.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static long at(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void patternsShowMinutesAndCompactDates() {
        long time = at(3, 5, 9, 7);
        assertEquals("03月05日 09时07分", TimeUtils.timeToStr(TimeUtils.MM_DD_HH_MM_CN, time));
        assertEquals("20260305", TimeUtils.YYYYMMDD(time));
    }

    @Test
    public void weekRunsFromMondayToSundayWhateverTheLocale() {
        for (Locale weekLocale : new Locale[]{Locale.US, Locale.FRANCE}) {
            Locale.setDefault(weekLocale);
            // Wednesday 2026-12-16 and Sunday 2026-12-20 are in the week of Monday the 14th
            for (long day : new long[]{at(12, 16, 15, 30), at(12, 20, 15, 30)}) {
                assertEquals(weekLocale + " monday", at(12, 14, 0, 0), TimeUtils.getMondayZeroTime(day));
                assertEquals(weekLocale + " sunday", at(12, 20, 0, 0), TimeUtils.getSundayZeroTime(day));
            }
        }
    }

    @Test
    public void lastDaysOfDecemberAreNotInTheFirstWeekOfThatYear() {
        Calendar december = Calendar.getInstance();
        december.clear();
        december.set(2025, Calendar.DECEMBER, 30, 12, 0);
        Calendar january = Calendar.getInstance();
        january.clear();
        january.set(2025, Calendar.JANUARY, 1, 12, 0);
        assertFalse(TimeUtils.isSameWeek(december.getTimeInMillis(), january.getTimeInMillis()));
        assertTrue(TimeUtils.isSameWeek(december.getTimeInMillis(), at(1, 1, 12, 0)));
    }
}

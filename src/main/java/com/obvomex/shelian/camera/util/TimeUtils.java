/*
 * Formats and parses epoch-millisecond times with SimpleDateFormat patterns, does calendar
 * arithmetic in the default zone, and builds Chinese relative labels for times and durations. Most
 * formatting builds a fresh formatter through timeToStr(String, long). Parsing and the HTTP GMT
 * helpers instead reuse per-thread formatters, so the pattern and zone set by one call stay on
 * that thread's instance for the next call. Day, week and month helpers all start from
 * Calendar.getInstance(), so results follow the device's default zone and, apart from the
 * Monday-first week bounds, its locale week rules.
 */
package com.obvomex.shelian.camera.util;

import android.util.Log;

import cn.obvomex.common.util.NTPTime;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_UNDERL = "yyyy_MM_dd";
    public static final String YYYY_MM_DD_CN = "yyyy年MM月dd日";
    public static final String MM_DD_CN = "MM月dd日";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String HH_MM_SS = "HH:mm:ss";
    public static final String HH_MM_SS_UNDERL = "HH_mm_ss";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String YYYY_MM_DD_HH_MM_SS_SSS_UNDERL = "yyyy_MM_dd_HH_mm_ss_SSS";
    public static final String YYYYMMDD = "yyyyMMdd";
    public static final String MM_DD_HH_MM_CN = "MM月dd日 HH时mm分";
    public static final String MM_DD = "MM.dd";
    public static final String YYYYdMMdDD = "yyyy.MM.dd";
    public static final String YYYYdMMdDD_HH_MM = "yyyy.MM.dd HH:mm";
    public static final String YYYYdMMdDD_HH_MM_SS = "yyyy.MM.dd HH:mm:ss";

    public static final String YYYY_MM_DD_A_HH_MM = "yyyy-MM-dd   aHH时mm分";
    public static final String YYYY_MM_DD_A_HH_MM_SIMPLE_12 = "yyyy-MM-dd   ah:mm";
    public static final String MM_DD_SLASH = "MM/dd";
    public static final String YY_MM_DD_SLASH = "yy/MM/dd";
    public static final String MM_DD_HH_MM_SLASH = "MM/dd HH:mm";
    public static final String YYYY_MM_DD_SLASH = "yyyy/MM/dd";
    public static final String YYYY_MM_DD_HH_MM_SLASH = "yyyy/MM/dd HH:mm";
    public static final String TIME_HTTP_GMT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    // 时间单位（毫秒）
    public static final long MILLISECONDS_SECOND = 1000;
    public static final long MILLISECONDS_MINUTE = 60 * 1000;
    public static final long MILLISECONDS_HOUR = 60 * 60 * 1000;
    public static final long MILLISECONDS_DAY = 24 * 60 * 60 * 1000;

    public static final String HH_MM = "HH:mm";

    /**
     * Calendar field ids ordered from the largest unit (year) to the smallest (millisecond).
     */
    public static final int[] TIMESTAMP_FIELDS = new int[]{
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
            Calendar.SECOND, Calendar.MILLISECOND};

    private static final String TAG = "TimeUtils";

    /**
     * Holds one SimpleDateFormat per thread, created lazily by getFormater, because a
     * SimpleDateFormat instance must not be shared across threads.
     */
    private static ThreadLocal<SimpleDateFormat> mLocalFormater = new ThreadLocal<>();
    /**
     * Per-thread formatter in Locale.US, shared by the HTTP GMT parse and format helpers; each of
     * them rewrites its pattern before use.
     */
    private static ThreadLocal<SimpleDateFormat> mLocalUSFormater = new ThreadLocal<>();

    /**
     * Array position is the weekday index returned by getWeekDay: 0 for Sunday through 6 for
     * Saturday.
     */
    public final static int[] WEEK_DAYS = new int[]{
            Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY};

    public final static String[] MONTH_INDEX = new String[]{"一", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "十一", "十二"};
    /**
     * Character i is the weekday name for index i from getWeekDay, so position 0 must stay Sunday.
     */
    public static final String WEEK_INDEX = "日一二三四五六";
    public static final String[] WEEK_SYMBOLS = {" ", ""};
    public static final boolean FLAG_WEEK_START_FROM_MONDAY = true;

    /**
     * The yyyy-MM-dd pattern is only a starting value; strToTime applies its own pattern on every
     * call, and that pattern stays on this thread's instance afterwards.
     */
    private static SimpleDateFormat getFormater() {
        SimpleDateFormat formatter = mLocalFormater.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat(YYYY_MM_DD, Locale.getDefault());
            mLocalFormater.set(formatter);
        }
        return formatter;

    }

    private static SimpleDateFormat getUsFormater() {
        SimpleDateFormat formatter = mLocalUSFormater.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.US);
            mLocalUSFormater.set(formatter);
        }
        return formatter;
    }

    /**
     * Builds a new formatter per call with the default locale and zone, so it can be called from
     * any thread; an invalid pattern makes the SimpleDateFormat constructor throw, and nothing
     * here catches that.
     */
    public static String timeToStr(String formatStr, long time) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        Long dateTime = new Long(time);
        return format.format(new Date(dateTime));
    }

    /**
     * Returns an empty string when formatter is null or when applying the pattern or formatting
     * throws. The passed formatter keeps the new pattern and, when timeZone is non-null, the new
     * zone after the call returns.
     */
    public static String timeToStr(String formatStr, long time,
            SimpleDateFormat formatter, TimeZone timeZone) {
        String formatedTime = "";
        if (formatter == null) {
            return formatedTime;
        }
        try {
            formatter.applyPattern(formatStr);
            if (timeZone != null) {
                formatter.setTimeZone(timeZone);
            }
            formatedTime = formatter.format(new Date(time));
        } catch (Exception e) {
            Log.e(TAG, "BDError", e);
        }
        return formatedTime;
    }

    /**
     * Returns -1 when the pattern is invalid or src does not parse. Parsing uses the default zone,
     * because nothing in the shown code changes the zone on this formatter.
     */
    public static long strToTime(String pattern, String src) {
        long result = -1;
        SimpleDateFormat formater = getFormater();


        try {
            formater.applyPattern(pattern);
            result = formater.parse(src).getTime();
        } catch (Exception e) {
            Log.e(TAG, "BDError", e);
        }
        return result;
    }

    /**
     * Applies the Gregorian leap-year test to the calendar year of time, e.g. 2024 passes, 1900
     * fails because it is divisible by 100 but not 400, and 2000 passes because it is divisible by
     * 400.
     */
    public static boolean isLeapYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);

        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * Gives 28 to 31, depending on the month and year that time falls in.
     */
    private static int getLastDayOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gives 365 or 366 for the year containing time; timeToString uses this to find Dec 31 and Dec
     * 30 of the previous year.
     */
    private static int getLastDayOfYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }

    private static boolean isTargetDayOfYear(long time, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        return currentDayOfYear == day;
    }

    /**
     * Times after now get the full yyyy/MM/dd HH:mm form. A time on today's date shows only HH:mm,
     * yesterday and the day before get the 昨天 / 前天 prefix plus HH:mm, and other days this year use
     * MM/dd HH:mm. Older times use yyyy/MM/dd.
     */
    public static String timeToString(long time) {
        long CTimeMillis = System.currentTimeMillis();

        if (time > CTimeMillis) {
            return timeToStr(YYYY_MM_DD_HH_MM_SLASH, time);
        }

        Calendar todayCalendar = Calendar.getInstance();
        Calendar timeCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(CTimeMillis);
        timeCalendar.setTimeInMillis(time);
        int todayYear = todayCalendar.get(Calendar.YEAR);
        int currentYear = timeCalendar.get(Calendar.YEAR);
        int todayDayOfYear = todayCalendar.get(Calendar.DAY_OF_YEAR);
        int currentDayOfYear = timeCalendar.get(Calendar.DAY_OF_YEAR);

        // Despite its name, this flag is true for any earlier year, and that is how the branch
        // below uses it.
        boolean thisYear = todayYear > currentYear;

        boolean isSameYear = (todayYear == currentYear);


        String timeStr;
        if (isSameYear) {
            // Day-of-year differences are only compared inside the same year, e.g. today at day
            // 100 and time at day 98 gives 2, so the label is 前天 plus HH:mm.
            boolean yesterday = todayDayOfYear - currentDayOfYear == 1;
            boolean beforeofyes = todayDayOfYear - currentDayOfYear == 2;
            boolean isBeforeDay = todayDayOfYear - currentDayOfYear >= 3;
            if (todayDayOfYear == currentDayOfYear) {
                timeStr = timeToStr(HH_MM, time);

            } else if (yesterday) {
                timeStr = "昨天" + timeToStr(HH_MM, time);
            } else if (beforeofyes) {
                timeStr = "前天" + timeToStr(HH_MM, time);
            } else if (isBeforeDay) {
                timeStr = timeToStr(MM_DD_HH_MM_SLASH, time);
            } else {
                timeStr = timeToStr(MM_DD_HH_MM_SLASH, time);
            }
        } else if (thisYear) {
            // Only the immediately preceding year can hold yesterday or the day before; older
            // years go straight to yyyy/MM/dd.
            boolean isLastYearLastDay = todayYear - currentYear == 1;
            if (isLastYearLastDay) {
                int lastDayOfCurrentYear = getLastDayOfYear(time);
                boolean lastDay = isTargetDayOfYear(time, lastDayOfCurrentYear);
                boolean beforeofyesterday = isTargetDayOfYear(time, lastDayOfCurrentYear - 1);
                // Handles the year boundary: on Jan 1 (day 1) a time on Dec 31 is 昨天 and one on
                // Dec 30 is 前天; on Jan 2 a time on Dec 31 is 前天; all other days show the full
                // date.
                switch (todayDayOfYear) {
                    case 1:
                        if (lastDay) {
                            timeStr = "昨天" + timeToStr(HH_MM, time);
                        } else if (beforeofyesterday) {
                            timeStr = "前天" + timeToStr(HH_MM, time);
                        } else {
                            timeStr = timeToStr(YYYY_MM_DD_SLASH, time);
                        }
                        break;
                    case 2:
                        if (lastDay) {
                            timeStr = "前天" + timeToStr(HH_MM, time);
                        } else {
                            timeStr = timeToStr(YYYY_MM_DD_SLASH, time);
                        }
                        break;
                    default:
                        timeStr = timeToStr(YYYY_MM_DD_SLASH, time);
                        break;
                }
            } else {
                timeStr = timeToStr(YYYY_MM_DD_SLASH, time);
            }
        } else {
            timeStr = timeToStr(YYYY_MM_DD_SLASH, time);
        }

        return timeStr;
    }


    /**
     * Returns -1 if time does not match the EEE, dd MMM yyyy HH:mm:ss 'GMT' form. 'GMT' is matched
     * as a literal, so the GMT zone is set on this thread's US formatter before parsing.
     */
    public static long TIME_HTTP_GMT_strToTime(String time) {
        SimpleDateFormat formater = getUsFormater();
        // Sets US month and day names on the shared formatter before the pattern is applied, so
        // English names such as Mon and Jan parse regardless of earlier use.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
        formater.setDateFormatSymbols(symbols);
        formater.applyLocalizedPattern(TIME_HTTP_GMT);
        formater.setTimeZone(getTimeZone(0));
        try {
            return formater.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Formats with US names in the fixed GMT zone from getTimeZone(0); that zone stays set on this
     * thread's US formatter afterwards.
     */
    public static String TIME_HTTP_GMT(long time) {
        String result = timeToStr(TIME_HTTP_GMT, time, getUsFormater(), getTimeZone(0));
        return result;
    }

    public static String YYYY_MM_DD_HH_MM_SS(long values) {
        return timeToStr(YYYY_MM_DD_HH_MM_SS, values);
    }

    public static String YYYY_MM_DD_HH_MM_SS_SSS(long values) {
        return timeToStr(YYYY_MM_DD_HH_MM_SS_SSS, values);
    }

    public static String YYYY_MM_DD_HH_MM_SS_SSS_UNDERL(long values) {
        return timeToStr(YYYY_MM_DD_HH_MM_SS_SSS_UNDERL, values);
    }


    public static String YYYY_MM_DD_HH_MM(long values) {
        return timeToStr(YYYY_MM_DD_HH_MM, values);
    }

    public static String YYYY_MM_DD(long values) {
        return timeToStr(YYYY_MM_DD, values);
    }

    public static String YYYYMMDD(long values) {
        return timeToStr(YYYYMMDD, values);
    }

    public static String YYYYdMMdDD_HH_MM_SS(long values) {
        return timeToStr(YYYYdMMdDD_HH_MM_SS, values);
    }

    public static String YYYY_MM_DD_UNDERL(long values) {
        return timeToStr(YYYY_MM_DD_UNDERL, values);
    }

    public static String YYYY_MM_DD_SLASH(long values) {
        return timeToStr(YYYY_MM_DD_SLASH, values);
    }

    public static String YYYY_MM_DD_CN(long values) {
        return timeToStr(YYYY_MM_DD_CN, values);
    }

    public static String YY_MM_DD_SLASH(long values) {
        return timeToStr(YY_MM_DD_SLASH, values);
    }

    public static String MM_DD_CN(long values) {
        return timeToStr(MM_DD_CN, values);
    }

    public static String MM_DD(long values) {
        return timeToStr(MM_DD, values);
    }

    public static String MM_DD_SLASH(long values) {
        return timeToStr(MM_DD_SLASH, values);
    }


    public static String HH_MM_SS(long values) {
        return timeToStr(HH_MM_SS, values);
    }

    public static String HH_MM_SS_UNDERL(long values) {
        return timeToStr(HH_MM_SS_UNDERL, values);
    }

    public static String HH_MM(long values) {
        return timeToStr(HH_MM, values);
    }

    public static String YYYY_MM_DD_A_HH_MM(long values) {
        return timeToStr(YYYY_MM_DD_A_HH_MM, values);
    }


    public static String YYYY_MM_DD_A_HH_MM_SIMPLE_12(long values) {
        return timeToStr(YYYY_MM_DD_A_HH_MM_SIMPLE_12, values);
    }

    /**
     * Builds a whole-hour GMT zone id with the offset magnitude capped at 12, e.g. 8 gives GMT+8,
     * -15 gives GMT-12 and 0 gives plain GMT.
     */
    private static TimeZone getTimeZone(int rawOffset) {
        int offset = Math.abs(rawOffset);
        String ZoneID;
        if (offset > 12) {
            offset = 12;
        }
        if (rawOffset == 0) {
            ZoneID = "GMT";
        } else {
            ZoneID = "GMT" + (rawOffset < 0 ? "-" : "+") + offset;
        }
        return TimeZone.getTimeZone(ZoneID);
    }

    /**
     * Always the fixed GMT+8 zone, built through getTimeZone(int).
     */
    public static TimeZone getTimeZone() {
        return getTimeZone(8);
    }

    /**
     * Maps Calendar's DAY_OF_WEEK (SUNDAY = 1) to a 0-based index through WEEK_DAYS, so Sunday
     * gives 0 and Saturday gives 6. The loop always finds a match, and 0 is only a fallback.
     */
    public static int getWeekDay(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);


        int val = calendar.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i] == val) {
                return i;
            }
        }

        return 0;
    }

    public static String getWeekDayStr(long date) {
        return getWeekDayStr(date, false);
    }

    /**
     * The isShowWeeks flag picks the prefix: 周 when true, 星期 when false, followed by the
     * WEEK_INDEX character, e.g. a Wednesday gives 周三 or 星期三.
     */
    public static String getWeekDayStr(long date, boolean isShowWeeks) {
        String suffix = isShowWeeks ? "周" : "星期";

        int dayIndex = getWeekDay(date);
        // Keeps charAt within the seven characters of WEEK_INDEX.
        if (dayIndex < 0 || dayIndex > 6) {
            dayIndex = 0;
        }

        return suffix + WEEK_INDEX.charAt(dayIndex);
    }


    /**
     * Returns Calendar's 0-based month, so January is 0 and December is 11.
     */
    public static int getMonth(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        return calendar.get(Calendar.MONTH);
    }


    /**
     * Midnight at the start of the day containing date, in the default zone.
     */
    public static long getZeroTime(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }


    /**
     * Start of the Monday-first week containing date. Setting DAY_OF_WEEK works within Calendar's
     * own week, here always a Sunday-first one, so for a Sunday the result is pulled back one week:
     * Sunday the 9th is set to Monday the 10th and then moved back to Monday the 3rd.
     */
    public static long getMondayZeroTime(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeInMillis(date);

        boolean bSunday = (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        if (bSunday) {
            calendar.add(Calendar.WEEK_OF_MONTH, -1);
        }

        return getZeroTime(calendar.getTimeInMillis());
    }


    /**
     * The Sunday that closes the Monday-first week containing date, six days after its Monday:
     * Wednesday the 12th and Sunday the 16th both give Sunday the 16th; the time is reset to
     * midnight.
     */
    public static long getSundayZeroTime(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMondayZeroTime(date));

        calendar.add(Calendar.DAY_OF_MONTH, 6);

        return getZeroTime(calendar.getTimeInMillis());
    }


    /**
     * Compares the year and day of year in the default zone, so the same instant can count as a
     * different day under another zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);

        long firstYear = calendar.get(Calendar.YEAR);
        long firstDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTimeInMillis(time2);

        long secondYear = calendar.get(Calendar.YEAR);
        long secondDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        return (firstYear == secondYear) && (firstDayOfYear == secondDayOfYear);
    }


    /**
     * Compares the starts of the weeks containing both times, so the week boundary follows the
     * default locale's first day of week rather than getMondayZeroTime.
     */
    public static boolean isSameWeek(long time1, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        long firstWeekStart = getZeroTime(calendar.getTimeInMillis());

        calendar.setTimeInMillis(time2);

        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        long secondWeekStart = getZeroTime(calendar.getTimeInMillis());

        return firstWeekStart == secondWeekStart;
    }


    public static boolean isSameMonth(long time1, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);

        long firstYear = calendar.get(Calendar.YEAR);
        long firstMonthOfYear = calendar.get(Calendar.MONTH);

        calendar.setTimeInMillis(time2);

        long secondYear = calendar.get(Calendar.YEAR);
        long secondMonth = calendar.get(Calendar.MONTH);

        return (firstYear == secondYear) && (firstMonthOfYear == secondMonth);
    }


    /**
     * Calendar.add carries over into days, months and years, e.g. 23:00 plus 2 hours lands at
     * 01:00 on the next date.
     */
    public static long addHours(long date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.HOUR_OF_DAY, amount);

        return calendar.getTimeInMillis();
    }


    /**
     * Moves by calendar days, keeping the wall-clock time across month and year ends, e.g. Jan 31
     * plus 1 gives Feb 1.
     */
    public static long addDays(long date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DAY_OF_MONTH, amount);

        return calendar.getTimeInMillis();
    }


    public static long addWeeks(long date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.WEEK_OF_MONTH, amount);

        return calendar.getTimeInMillis();
    }


    /**
     * Keeps the fraction of a minute, so 90 seconds apart gives 1.5 in either order.
     */
    public static double calDateSubInMinute(long date1, long date2) {
        return Math.abs((date1 - date2) / 1000.0 / 60);
    }


    public static long calcDateSubInHour(long date1, long date2) {
        return Math.abs((date1 - date2) / 1000 / 60 / 60);
    }


    /**
     * Counts calendar days between the two dates' midnights, e.g. 23:00 on the 1st and 01:00 on
     * the 2nd are only two hours apart but give 1.
     */
    public static int calcDateSubInDay(long date1, long date2) {
        return (int) (Math.abs(getZeroTime(date1) - getZeroTime(date2)) / 1000 / 60 / 60 / 24);
    }


    /**
     * Compares the Monday midnights of both weeks, so any two days within one Monday-to-Sunday
     * week give 0, and the next week gives 1.
     */
    public static int calcDateSubInWeek(long date1, long date2) {

        return (int) (Math.abs(getMondayZeroTime(date1) - getMondayZeroTime(date2)) / 1000 / 60 / 60
                / 24 / 7);
    }

    /**
     * The input is in seconds, and only units from the largest non-zero one down are shown, e.g.
     * 90061 gives 1天1小时1分, 3660 gives 1小时1分. Anything under 60 gives an empty string, and leftover
     * seconds are always dropped.
     */
    public static String formatDateTime(long seconds) {
        long days = seconds / (24 * 3600);
        long hours = (seconds % (24 * 3600)) / 3600;
        long minutes = (seconds % 3600) / 60;

        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分";
        } else if (hours > 0) {
            return hours + "小时" + minutes + "分";
        } else if (minutes > 0) {
            return minutes + "分";
        }

        return "";
    }

    public static String formatNum(int num) {
        return num + "";
    }

    /**
     * The cnt value is in milliseconds. When showDay is false, whole days are split out, e.g.
     * 90,061,000 gives 1天1小时1分. When it is true, all hours are kept together, giving 25小时1分.
     * Numbers are not zero-padded.
     */
    public static String getStringTime(long cnt, boolean showDay) {
        int day = 0;
        int hour = 0;
        if (!showDay) {
            day = (int) (cnt / MILLISECONDS_DAY);
            hour = (int) (cnt % MILLISECONDS_DAY / MILLISECONDS_HOUR);
        } else {
            hour = (int) (cnt / MILLISECONDS_HOUR);
        }

        int min = (int) ((cnt % MILLISECONDS_HOUR) / MILLISECONDS_MINUTE);
        long second = (cnt % MILLISECONDS_MINUTE / MILLISECONDS_SECOND);
        String mMin = formatNum(min);
        return (showDay ? "" : formatNum(day) + "天")
                + formatNum(hour) + "小时" + mMin + "分";
    }

    /**
     * Same split as the two-argument form, but the separator goes between hours, minutes and
     * seconds and the units are dropped, e.g. 90,061,000 with false and ":" gives 1天1:1:1.
     */
    public static String getStringTime(long cnt, boolean showDay, String mSeparator) {
        int day = 0;
        int hour = 0;
        if (!showDay) {
            day = (int) (cnt / MILLISECONDS_DAY);
            hour = (int) (cnt % MILLISECONDS_DAY / MILLISECONDS_HOUR);
        } else {
            hour = (int) (cnt / MILLISECONDS_HOUR);
        }

        int min = (int) ((cnt % MILLISECONDS_HOUR) / MILLISECONDS_MINUTE);
        int second = (int) (cnt % MILLISECONDS_MINUTE / MILLISECONDS_SECOND);
        String mMin = formatNum(min);
        return (showDay ? "" : formatNum(day) + "天") + formatNum(hour) + mSeparator + mMin +
                mSeparator
                + second;
    }

    /**
     * 返回 "今天","明天","后天",date
     */
    public static String getTimeForDate(String date) {
        // Today, tomorrow and the day after are turned into yyyy-MM-dd strings, so date must use
        // that exact form to match; any other text comes back unchanged, and a null date throws at
        // equals.
        long ctime = NTPTime.currentTimeMillis();
        long leaveTime = TimeUtils.addDays(ctime, 1);
        long leasetLeaveTime = TimeUtils.addDays(ctime, 2);
        String ctimeStr = TimeUtils.YYYY_MM_DD(ctime);
        String leaveStr = TimeUtils.YYYY_MM_DD(leaveTime);
        String leastLeaveStr = TimeUtils.YYYY_MM_DD(leasetLeaveTime);
        String result = date;
        if (date.equals(ctimeStr)) {
            result = "今天";
        } else if (date.equals(leaveStr)) {
            result = "明天";
        } else if (date.equals(leastLeaveStr)) {
            result = "后天";
        }
        return result;
    }
}

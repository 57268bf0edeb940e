/*
 * Formats epoch milliseconds as text, parses text back to epoch milliseconds, and does calendar
 * arithmetic: day, week and month boundaries, sameness tests, offsets, differences and duration
 * strings. Nearly all calendar work builds a fresh Calendar in the default time zone and locale,
 * so results follow the device settings. Parsing and HTTP-date handling reuse one SimpleDateFormat
 * per thread, held in two ThreadLocal caches. Those cached formatters are reconfigured in place
 * (pattern, symbols, zone), so a later caller on the same thread inherits whatever the previous
 * call left. timeToString layers relative labels such as 昨天 and 前天 on top of the plain formatters.
 */
package cn.obvomex.common.util;

import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	/**
	 * Millisecond multipliers build on each other, so MILLISECONDS_DAY works out to 24 × 60 × 60 ×
	 * 1000 = 86,400,000.
	 */
	public static final long MILLISECONDS_SECOND = 1000;
	public static final long MILLISECONDS_MINUTE = 60 * MILLISECONDS_SECOND;
	public static final long MILLISECONDS_HOUR = 60 * MILLISECONDS_MINUTE;
	public static final long MILLISECONDS_DAY = 24 * MILLISECONDS_HOUR;
	private static final String TAG = "TimeUtils";

	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	/**
	 * Holds one default-locale formatter per thread, because SimpleDateFormat keeps mutable parse
	 * state and cannot be shared between threads.
	 */
	private static ThreadLocal<SimpleDateFormat> mLocalFormater = new ThreadLocal<SimpleDateFormat>();

	/**
	 * Per-thread formatter fixed to Locale.US, so month and weekday names in HTTP dates stay
	 * English whatever the device language is.
	 */
	private static ThreadLocal<SimpleDateFormat> mLocalUSFormater = new ThreadLocal<SimpleDateFormat>();

	/**
	 * Creates the formatter lazily on a thread's first call and returns that same instance
	 * afterwards. Callers change its pattern with applyPattern, so its initial pattern is only a
	 * starting value.
	 */
	private static SimpleDateFormat getFormater() {
		SimpleDateFormat lFormater = mLocalFormater.get();
		if (lFormater == null) {
			lFormater = new SimpleDateFormat(YYYY_MM_DD, Locale.getDefault());
			mLocalFormater.set(lFormater);
		}
		return lFormater;
	}

	/**
	 * Works the same way as getFormater, but starts from the seconds-precision pattern with US
	 * symbols. TIME_HTTP_GMT and its parser later overwrite that pattern and the zone.
	 */
	private static SimpleDateFormat getUsFormater() {
		SimpleDateFormat lUSFormater = mLocalUSFormater.get();
		if (lUSFormater == null) {
			lUSFormater = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.US);
			mLocalUSFormater.set(lUSFormater);
		}
		return lUSFormater;
	}

	/**
	 * Builds a new formatter on every call, using the default locale and time zone. An invalid
	 * pattern makes the SimpleDateFormat constructor throw, and nothing here catches it.
	 */
	public static String timeToStr(String pattern, long time) {
		SimpleDateFormat lFormater = new SimpleDateFormat(pattern);
		Long lTime = new Long(time);
		String date = lFormater.format(new Date(lTime));
		return date;
	}

	/**
	 * 时间戳转字符串，使用传入的格式化器和时区
	 */
	public static String timeToStr(String pattern, long time, SimpleDateFormat currentUsFormat, TimeZone timeZone) {
		// Returns "" when no formatter is given, or when applying the pattern or formatting
		// throws. The caller's formatter is left holding the new pattern, and the zone too if one
		// was passed.
		if (currentUsFormat == null)
			return "";

		String date = "";
		try {
			currentUsFormat.applyPattern(pattern);
			if (timeZone != null) {
				currentUsFormat.setTimeZone(timeZone);
			}
			date = currentUsFormat.format(new Date(time));
		} catch (Exception e) {
			Log.e(TAG, "BDError", e);
		}
		return date;
	}

	/**
	 * Returns -1 when parsing fails, for example on text that does not match or null input. The
	 * thread's cached formatter keeps the new pattern after the call. The text is read in the
	 * default time zone.
	 */
	public static long strToTime(String pattern, String dateStr) {
		SimpleDateFormat lFormater = getFormater();
		long triggerTime = -1;
		try {
			lFormater.applyPattern(pattern);
			Date date = lFormater.parse(dateStr);
			triggerTime = date.getTime();
		} catch (Exception e) {
			Log.e(TAG, "BDError", e);
		}
		return triggerTime;
	}

	/**
	 * 是否是闰年
	 */
	public static boolean isLeapYear(long time) {
		// The year is read in the default time zone, so an instant near midnight on New Year's Eve
		// can fall in different years on different devices.
		boolean lLeapYear = false;
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		int year = lCal.get(Calendar.YEAR);
		/*
		 * 闰年判断: 1、普通年能被4整除且不能被100整除的为闰年。(如2004年是闰年，1900年不是闰年) 2、世纪年能被400整除的是闰年。(如2000年是闰年，1900年不是闰年)
		 */
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			lLeapYear = true;
		}
		return lLeapYear;
	}

	/**
	 * 获取给出时间的month中的最后一天
	 */
	private static int getLastDayOfMonth(long time) {
		// getActualMaximum gives the real length of that month, from 28 to 31.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		return lCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取给出时间的year中的最后一天
	 */
	private static int getLastDayOfYear(long time) {
		// Gives 365 or 366, depending on whether the year containing time is a leap year.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		return lCal.getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 给出时间是否为所在年的第dayOfYear天
	 */
	private static boolean isTargetDayOfYear(long time, int dayOfYear) {
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		int lDay = lCal.get(Calendar.DAY_OF_YEAR);
		return lDay == dayOfYear;
	}

	/**
	 * Produces a chat-style timestamp: HH:mm for today, 昨天/前天 plus HH:mm for the previous two
	 * days, MM/dd HH:mm for earlier days this year, and yyyy/MM/dd for older instants. Instants
	 * later than now get the full yyyy/MM/dd HH:mm form.
	 */
	public static String timeToString(long time) {
		long lTime = System.currentTimeMillis();
		if (time > lTime) {
			return timeToStr("yyyy/MM/dd HH:mm", time);
		}

		String lTarget = "";

		Calendar lNow = Calendar.getInstance();
		Calendar lThen = Calendar.getInstance();
		lNow.setTimeInMillis(lTime);
		lThen.setTimeInMillis(time);

		int lNowYear = lNow.get(Calendar.YEAR);
		int lThenYear = lThen.get(Calendar.YEAR);

		int lToNowDay = lNow.get(Calendar.DAY_OF_YEAR);
		int lToThenDay = lThen.get(Calendar.DAY_OF_YEAR);

		// 是否是往年
		boolean lYearDiff = lNowYear > lThenYear;
		// 是否相同年
		boolean lSameYear = lNowYear == lThenYear;

		// Day-of-year positions are only comparable within one year, so this difference is used
		// only in the same-year branch. For example, day 45 now and day 43 then gives 2, which
		// means 前天.
		int lDayDiff = lToNowDay - lToThenDay;
		// 是否昨天
		boolean lYesterday = lDayDiff == 1;
		// 是否前天
		boolean lDayBeforeY = lDayDiff == 2;
		// 是否是昨天前多天
		boolean lDayBeforeYDiff = lDayDiff >= 3;

		if (lSameYear) {
			// 今天
			if (lToNowDay == lToThenDay) {
				lTarget = timeToStr("HH:mm", time);
			} else if (lYesterday) {
				lTarget = "昨天" + timeToStr("HH:mm", time);
			} else if (lDayBeforeY) {
				lTarget = "前天" + timeToStr("HH:mm", time);
			} else if (lDayBeforeYDiff) {
				lTarget = timeToStr("MM/dd HH:mm", time);
			} else {
				lTarget = timeToStr("MM/dd HH:mm", time);
			}
		} else if (lYearDiff) {
			// 几年前
			boolean lYearEaral = lNowYear - lThenYear == 1;
			// The day-of-year difference breaks across a year boundary, so the last two days of
			// the previous year are checked directly. getLastDayOfYear uses the then-year, which
			// gives 365 or 366.
			if (lYearEaral) {
				int lLastDay = getLastDayOfYear(time);
				// 是不是去年的最后一天
				boolean lLastDayOfYear = isTargetDayOfYear(time, lLastDay);
				// 在去年的倒数第二天
				boolean lDayBeforeLastDayOfYear = isTargetDayOfYear(time, lLastDay - 1);

				// On day 1 of this year, the previous year's last day is yesterday and the day
				// before it is 前天.
				if (lToNowDay == 1) {
					if (lLastDayOfYear) {
						lTarget = "昨天" + timeToStr("HH:mm", time);
					} else if (lDayBeforeLastDayOfYear) {
						lTarget = "前天" + timeToStr("HH:mm", time);
					} else {
						lTarget = timeToStr("yyyy/MM/dd", time);
					}
				} else if (lToNowDay == 2) {
					// On day 2 of this year, only the previous year's last day is still within two
					// days, so it is labelled 前天.
					if (lLastDayOfYear) {
						lTarget = "前天" + timeToStr("HH:mm", time);
					} else {
						lTarget = timeToStr("yyyy/MM/dd", time);
					}
				} else {
					lTarget = timeToStr("yyyy/MM/dd", time);
				}
			} else {
				// Any instant two or more years back, or in a year the branches above do not
				// cover, falls back to a bare date.
				lTarget = timeToStr("yyyy/MM/dd", time);
			}
		} else {
			// 直接返回资讯时间
			lTarget = timeToStr("yyyy/MM/dd", time);
		}
		return lTarget;
	}

	/******************************日常时间格式******************************************/
	public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String YYYY_MM_DD_CN = "yyyy年MM月dd日";
	public static final String MM_DD_CN = "MM月dd日";
	public static final String YYYY_MM_DD_HH_MM_SLASH = "yyyy/MM/dd HH:mm";
	public static final String YY_MM_DD_SLASH = "yy/MM/dd";
	public static final String YYYY_MM_DD_SLASH = "yyyy/MM/dd";
	public static final String MM_DD_HH_MM_SLASH = "MM/dd HH:mm";
	public static final String MM_DD = "MM.dd";
	public static final String YYYYdMMdDD = "yyyy.MM.dd";
	public static final String YYYYMMDD = "yyyyMMdd";
	public static final String MM_DD_SLASH = "MM/dd";
	public static final String HH_MM = "HH:mm";
	public static final String YYYYdMMdDD_HH_MM = "yyyy.MM.dd HH:mm";
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String YYYYdMMdDD_HH_MM_SS = "yyyy.MM.dd HH:mm:ss";
	public static final String YYYY_MM_DD_UNDERL = "yyyy_MM_dd";
	public static final String YYYY_MM_DD_HH_MM_SS_SSS_UNDERL = "yyyy_MM_dd_HH_mm_ss_SSS";
	public static final String HH_MM_SS_UNDERL = "HH_mm_ss";
	public static final String HH_MM_SS = "HH:mm:ss";
	public static final String MM_DD_HH_MM_CN = "MM月dd日 HH时mm分";

	/**
	 * HH gives the hour from 0 to 23, and a adds the locale's AM/PM marker in front of it.
	 */
	public static final String YYYY_MM_DD_A_HH_MM = "yyyy-MM-dd   aHH时mm分";// 24小时  上午|下午

	/**
	 * h gives a 12-hour clock from 1 to 12, with no leading zero for single-digit hours.
	 */
	public static final String YYYY_MM_DD_A_HH_MM_SIMPLE_12 = "yyyy-MM-dd   ah:mm";

	/**
	 * Formats with the thread's US formatter forced to GMT (offset 0). That formatter keeps this
	 * pattern and zone for later calls on the thread.
	 */
	public static String TIME_HTTP_GMT(long time) {
		return timeToStr(TIME_HTTP_GMT, time, getUsFormater(), getTimeZone(0));
	}

	public static final String TIME_HTTP_GMT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

	/**
	 * Returns -1 when the text does not match the HTTP date pattern.
	 */
	public static long TIME_HTTP_GMT_strToTime(String date) {
		long time = -1;
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
		SimpleDateFormat format = getUsFormater();
		// Setting US symbols makes the localized pattern letters the same as the standard ones, so
		// applyLocalizedPattern reads TIME_HTTP_GMT as written.
		format.setDateFormatSymbols(symbols);
		format.applyLocalizedPattern(TIME_HTTP_GMT);
		// The quoted 'GMT' in the pattern is matched as literal text and does not set the zone, so
		// the zone is set to GMT explicitly.
		format.setTimeZone(getTimeZone(0));
		try {
			time = format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Each of these wrappers goes through timeToStr(pattern, time), which builds a new
	 * default-locale, default-zone formatter on every call.
	 */
	public static String YYYY_MM_DD_HH_MM_SS(long time) {
		return timeToStr(YYYY_MM_DD_HH_MM_SS, time);
	}

	public static String YYYY_MM_DD_HH_MM_SS_SSS(long time) {
		return timeToStr(YYYY_MM_DD_HH_MM_SS_SSS, time);
	}

	public static String YYYY_MM_DD_HH_MM_SS_SSS_UNDERL(long time) {
		return timeToStr(YYYY_MM_DD_HH_MM_SS_SSS_UNDERL, time);
	}

	public static String YYYY_MM_DD_HH_MM(long time) {
		return timeToStr(YYYY_MM_DD_HH_MM, time);
	}

	public static String YYYY_MM_DD(long time) {
		return timeToStr(YYYY_MM_DD, time);
	}

	public static String YYYYMMDD(long time) {
		return timeToStr(YYYYMMDD, time);
	}

	public static String YYYYdMMdDD_HH_MM_SS(long time) {
		return timeToStr(YYYYdMMdDD_HH_MM_SS, time);
	}

	public static String YYYY_MM_DD_UNDERL(long time) {
		return timeToStr(YYYY_MM_DD_UNDERL, time);
	}

	public static String YYYY_MM_DD_SLASH(long time) {
		return timeToStr(YYYY_MM_DD_SLASH, time);
	}

	public static String YYYY_MM_DD_CN(long time) {
		return timeToStr(YYYY_MM_DD_CN, time);
	}

	public static String YY_MM_DD_SLASH(long time) {
		return timeToStr(YY_MM_DD_SLASH, time);
	}

	public static String MM_DD_CN(long time) {
		return timeToStr(MM_DD_CN, time);
	}

	public static String MM_DD(long time) {
		return timeToStr(MM_DD, time);
	}

	public static String MM_DD_SLASH(long time) {
		return timeToStr(MM_DD_SLASH, time);
	}

	public static String HH_MM_SS(long time) {
		return timeToStr(HH_MM_SS, time);
	}

	public static String HH_MM_SS_UNDERL(long time) {
		return timeToStr(HH_MM_SS_UNDERL, time);
	}

	public static String HH_MM(long time) {
		return timeToStr(HH_MM, time);
	}

	public static String YYYY_MM_DD_A_HH_MM(long time) {
		return timeToStr(YYYY_MM_DD_A_HH_MM, time);
	}

	public static String YYYY_MM_DD_A_HH_MM_SIMPLE_12(long time) {
		return timeToStr(YYYY_MM_DD_A_HH_MM_SIMPLE_12, time);
	}

	/**
	 * Clamps the offset to ±12 hours and builds an ID such as "GMT-5" for -5 or "GMT+12" for 20.
	 * Zero gives plain "GMT".
	 */
	private static TimeZone getTimeZone(int i) {
		int abs = Math.abs(i);
		if (abs > 12)
			abs = 12;
		return i == 0 ? TimeZone.getTimeZone("GMT") : TimeZone.getTimeZone(new StringBuilder().append("GMT")
				.append((i < 0) ? "-" : "+").append(abs).toString());
	}

	/**
	 * Returns a fixed UTC+8 zone, whatever the device zone is.
	 */
	public static TimeZone getTimeZone() {
		return TimeZone.getTimeZone("GMT+8");
	}

	/**********************扩展的时间字段区域**************************************/
	public static final int[] TIMESTAMP_FIELDS = new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

	/**
	 * Position i holds the Calendar constant for the day i days after Sunday, which turns
	 * Calendar's 1–7 numbering into 0–6.
	 */
	public static final int[] WEEK_DAYS = new int[] { Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
			Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY };

	public static final String[] WEEK_SYMBOLS = new String[] { " ", "" };

	/**
	 * Index matches the zero-based month that getMonth returns, so MONTH_INDEX[getMonth(t)] gives
	 * the Chinese numeral for the month.
	 */
	public static final String[] MONTH_INDEX = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

	/**
	 * Character i is the Chinese numeral for weekday index i as returned by getWeekDay, with index
	 * 0 being 日 for Sunday.
	 */
	public static final String WEEK_INDEX = "日一二三四五六";

	// 是否从周一开始
	public static final boolean FLAG_WEEK_START_FROM_MONDAY = true;

	/**
	 * 获取指定时间是星期几（0为周日）
	 */
	public static int getWeekDay(long time) {
		// Calendar.MONDAY, whose value is 2, is found at position 1 and so returns 1. If nothing
		// matches, the result stays 0.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		int lTypeWeek = lCal.get(Calendar.DAY_OF_WEEK);
		int lWeek = 0;
		for (int i = 0; i < WEEK_DAYS.length; i++) {
			if (WEEK_DAYS[i] == lTypeWeek) {
				lWeek = i;
				break;
			}
		}

		return lWeek;
	}

	/**
	 * 获取那一天的星期几
	 */
	public static String getWeekDayStr(long time) {
		return getWeekDayStr(time, false);
	}

	/**
	 * 获取那一天的星期几
	 * 
	 * @param toWeek
	 *            为true时以"周"开头，否则以"星期"开头
	 */
	public static String getWeekDayStr(long time, boolean toWeek) {
		String weekName = "";
		int week = getWeekDay(time);
		// The range check keeps charAt within the seven characters of WEEK_INDEX. For example,
		// index 3 gives "星期三", or "周三" when toWeek is true.
		week = (week < 0 || week > 6) ? 0 : week;
		weekName = (toWeek ? "周" : "星期") + WEEK_INDEX.charAt(week);
		return weekName;
	}

	/**
	 * 获取时间是这一年的第几月
	 */
	public static int getMonth(long time) {
		// Calendar months are zero-based, so January returns 0 and December returns 11.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		return lCal.get(Calendar.MONTH);
	}

	/**
	 * 获取指定时间的零点整点时间
	 */
	public static long getZeroTime(long time) {
		// Clears the hour, minute, second and millisecond fields in the default zone. The result
		// is the local midnight that starts the day containing time.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		lCal.set(Calendar.HOUR_OF_DAY, 0);
		lCal.set(Calendar.MINUTE, 0);
		lCal.set(Calendar.SECOND, 0);
		lCal.set(Calendar.MILLISECOND, 0);
		return lCal.getTimeInMillis();
	}

	/**
	 * 获取指定时间的周一零点整点时间
	 */
	public static long getMondayZeroTime(long time) {
		// Setting DAY_OF_WEEK moves the date within the calendar's current week, whose first day
		// depends on the locale.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		boolean lIsSunday = false;
		if (FLAG_WEEK_START_FROM_MONDAY) {
			lIsSunday = lCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
			lCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		}

		// When the calendar's week starts on Sunday, setting Monday on a Sunday lands on the next
		// day. Going back one week reaches the Monday before that Sunday.
		if (lIsSunday) {
			lCal.add(Calendar.WEEK_OF_MONTH, -1);
		}
		return getZeroTime(lCal.getTimeInMillis());
	}

	/**
	 * 获取指定时间的周日零点整点时间
	 */
	public static long getSundayZeroTime(long time) {
		// In a week that starts on Sunday, setting Sunday moves a weekday back to the Sunday that
		// began its week.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		if (FLAG_WEEK_START_FROM_MONDAY) {
			boolean lIsSunday = lCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
			lCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			// Adding one week turns that earlier Sunday into the coming one. For example, a
			// Wednesday moves 3 days back and then 7 forward, a net of 4 days ahead.
			if (!lIsSunday) {
				lCal.add(Calendar.WEEK_OF_MONTH, +1);
			}
		}
		return getZeroTime(lCal.getTimeInMillis());
	}

	/**
	 * 是否在同一天
	 */
	public static boolean isSameDay(long then, long to) {
		// Compares year and day-of-year in the default zone, so two instants one minute apart
		// across local midnight count as different days.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(then);
		long lThenYear = lCal.get(Calendar.YEAR);
		long lThenDay = lCal.get(Calendar.DAY_OF_YEAR);

		lCal.setTimeInMillis(to);
		long lToYear = lCal.get(Calendar.YEAR);
		long lToDay = lCal.get(Calendar.DAY_OF_YEAR);

		return lThenYear == lToYear && lThenDay == lToDay;
	}

	/**
	 * 是否在同一周
	 */
	public static boolean isSameWeek(long then, long to) {
		// WEEK_OF_YEAR follows the locale's first day of week. getWeekYear assigns weeks that
		// straddle New Year to a single year, so the two week numbers are comparable.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(then);
		long lThenYear = getWeekYear(lCal);
		long lThenWeek = lCal.get(Calendar.WEEK_OF_YEAR);

		lCal.setTimeInMillis(to);
		long lToYear = getWeekYear(lCal);
		long lToWeek = lCal.get(Calendar.WEEK_OF_YEAR);

		return lThenYear == lToYear && lThenWeek == lToWeek;
	}

	/**
	 * 获取WEEK_OF_YEAR所属的年份
	 */
	private static int getWeekYear(Calendar cal) {
		// A late-December day numbered week 1 belongs to the next year's first week. An
		// early-January day numbered above 50 belongs to the previous year's last week.
		int year = cal.get(Calendar.YEAR);
		int week = cal.get(Calendar.WEEK_OF_YEAR);
		int month = cal.get(Calendar.MONTH);
		if (month == Calendar.DECEMBER && week == 1) {
			return year + 1;
		}
		if (month == Calendar.JANUARY && week > 50) {
			return year - 1;
		}
		return year;
	}

	/**
	 * 是否在同一月
	 */
	public static boolean isSameMonth(long then, long to) {
		// The year is compared as well, so the same month in different years is not counted as
		// equal.
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(then);
		long lThenYear = lCal.get(Calendar.YEAR);
		long lThenMonth = lCal.get(Calendar.MONTH);

		lCal.setTimeInMillis(to);
		long lToYear = lCal.get(Calendar.YEAR);
		long lToMonth = lCal.get(Calendar.MONTH);

		return lThenYear == lToYear && lThenMonth == lToMonth;
	}

	public static long addHours(long time, int hour) {
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		// Calendar.add carries into day, month and year, so adding 30 hours at 20:00 gives 02:00
		// two days later.
		lCal.add(Calendar.HOUR_OF_DAY, hour);
		return lCal.getTimeInMillis();
	}

	public static long addDays(long time, int day) {
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		// Adding the day field keeps the wall-clock time across daylight-saving changes. This
		// differs from adding multiples of MILLISECONDS_DAY.
		lCal.add(Calendar.DAY_OF_MONTH, day);
		return lCal.getTimeInMillis();
	}

	public static long addWeeks(long time, int week) {
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis(time);
		// Adding WEEK_OF_MONTH moves by whole 7-day steps and carries across month ends.
		lCal.add(Calendar.WEEK_OF_MONTH, week);
		return lCal.getTimeInMillis();
	}

	/**
	 * 计算时间相差的分钟数
	 * 
	 * @param aTime
	 *            开始时间
	 * @param bTime
	 *            截止时间
	 */
	public static double calDateSubInMinute(long aTime, long bTime) {
		// 获得两个时间的毫秒时间差异
		long diff = aTime - bTime;
		// Keeps the fraction, so 90,000 ms gives 1.5. The absolute value makes the argument order
		// irrelevant.
		double minute = diff / (1000.0 * 60);// 计算差多少分钟
		return Math.abs(minute);
	}

	/**
	 * 计算时间相差的小时数
	 * 
	 * @param aTime
	 *            开始时间
	 * @param bTime
	 *            截止时间
	 */
	public static long calcDateSubInHour(long aTime, long bTime) {
		// 获得两个时间的毫秒时间差异
		long diff = aTime - bTime;
		// Integer division truncates toward zero before the absolute value is taken, so 5,400,000
		// ms in either direction gives 1.
		long hours = diff / (1000 * 60 * 60);// 计算差多少小时
		return Math.abs(hours);
	}

	/**
	 * 计算日期相差的天数
	 * 
	 * @param aTime
	 *            当前日期
	 * @param bTime
	 *            未来日期
	 */
	public static int calcDateSubInDay(long aTime, long bTime) {
		// 获得两个时间的毫秒时间差异
		long diff = getZeroTime(aTime) - getZeroTime(bTime);
		// Differencing the two local midnights makes the result count calendar days. For example,
		// 23:59 on one day and 00:01 on the next gives 1, not 0.
		int days = (int) (Math.abs(diff) / (1000 * 60 * 60 * 24));// 计算差多少天
		return days;
	}

	/**
	 * 计算日期相差的周数（按各自所在周的周一计算）
	 * 
	 * @param aTime
	 *            当前日期
	 * @param bTime
	 *            未来日期
	 */
	public static int calcDateSubInWeek(long aTime, long bTime) {
		// 获得两个时间的毫秒时间差异
		long diff = getMondayZeroTime(aTime) - getMondayZeroTime(bTime);
		// Both instants are first moved to their week's Monday midnight, so any two days in
		// adjacent weeks give 1.
		int days = (int) (Math.abs(diff) / (1000 * 60 * 60 * 24 * 7));// 计算差多少周
		return days;
	}

	/**
	 * 把秒数格式化为"天小时分"形式的时长
	 */
	public static String formatDateTime(long time) {
		// The input is in seconds. For example, 90061 gives 1 day with a remainder of 3661, which
		// is 1 hour and 61 seconds, which is 1 minute: "1天1小时1分". Anything under 60 seconds
		// returns "".
		long hour = time % 86400 / 3600;
		long day = time / 86400;
		long minute = time % 3600 / 60;
		if (day > 0) {
			return day + "天" + hour + "小时" + minute + "分";
		} else if (hour > 0) {
			return hour + "小时" + minute + "分";
		} else if (minute > 0) {
			return minute + "分";
		} else {
			return "";
		}
	}

	/**
	 * 把毫秒转时间
	 */
	public static String getStringTime(long cnt, boolean hasDay) {
		// When hasDay is false, days are split out first. For example, 90,000,000 ms gives
		// "1天1小时0分". When hasDay is true, every hour stays in the hour count, giving "25小时0分".
		int hour = 0;
		int day = 0;
		if (!hasDay) {
			day = (int) (cnt / (24 * 60 * 60 * 1000));
			hour = (int) (cnt % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
		} else {
			hour = (int) (cnt / (60 * 60 * 1000));
		}
		int min = (int) (cnt % (60 * 60 * 1000) / (60 * 1000));
		long s = cnt % (60 * 1000) / 1000;
		return (!hasDay ? formatNum(day) + "天" : "") + formatNum(hour) + "小时" + formatNum(min) + "分";
	}

	public static String getStringTime(long cnt, boolean hasDay, String split) {
		int hour = 0;
		int day = 0;
		if (!hasDay) {
			day = (int) (cnt / (24 * 60 * 60 * 1000));
			hour = (int) (cnt % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
		} else {
			hour = (int) (cnt / (60 * 60 * 1000));
		}
		// Minutes and seconds come from remainders, so they stay below 60 in both modes.
		int min = (int) (cnt % (60 * 60 * 1000) / (60 * 1000));
		int s = (int) (cnt % (60 * 1000) / 1000);
		// No zero-padding is applied, so 3,725,000 ms with ":" and hasDay true gives "1:2:5".
		return (!hasDay ? formatNum(day) + "天" : "") + formatNum(hour) + split + formatNum(min) + split + s;
	}

	public static String formatNum(int num) {
		return String.valueOf(num);
	}

	/**
	 * 时间格式转换
	 * 
	 * @param date
	 *            yyyy-MM-dd
	 * @return 今天，明天，后天
	 */
	public static String getTimeForDate(String date) {
		// 当前时间
		long currentTime = NTPTime.currentTimeMillis();
		// 明天
		long time1 = TimeUtils.addDays(currentTime, 1);
		// 后天
		long time2 = TimeUtils.addDays(currentTime, 2);
		// All three reference strings use yyyy-MM-dd in the default zone, so date must be in that
		// exact form to match. A null date throws on equals, and any other string comes back
		// unchanged.
		String currentDay = TimeUtils.YYYY_MM_DD(currentTime);
		String time1Day = TimeUtils.YYYY_MM_DD(time1);
		String time2Day = TimeUtils.YYYY_MM_DD(time2);
		if (date.equals(currentDay)) {
			return "今天";
		} else if (date.equals(time1Day)) {
			return "明天";
		} else if (date.equals(time2Day)) {
			return "后天";
		}
		return date;
	}

}

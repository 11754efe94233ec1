package cn.com.ralvonix.home.utils;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date and time texts of the app. Device and server times are "yyyy/MM/dd HH:mm:ss" (as
 * ThermostatBean and DispatchPushMessage write them); the holiday rows show a date
 * "dd MMMM yyyy" and a time "HH:mm", and getTimeStampByFormatString reads the two back joined by
 * a space. Weekday indexes are 0 = Monday .. 6 = Sunday.
 */
public class DateUtil {

    private static final String DEVICE_TIME = "yyyy/MM/dd HH:mm:ss";
    private static final String DATE = "dd MMMM yyyy";
    private static final String TIME = "HH:mm";

    /**
     * Parses a device or server time. A missing or unreadable text gives the phone's time now.
     */
    public static Date getDeviceTime(String time) {
        if (time != null) {
            try {
                return new SimpleDateFormat(DEVICE_TIME, Locale.ENGLISH).parse(time.trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    /**
     * Calendar.DAY_OF_WEEK of the date: 1 = Sunday .. 7 = Saturday.
     */
    public static int getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The days of the week from today on, as Calendar.DAY_OF_WEEK values; today first.
     */
    public static List<Integer> getWeekDay() {
        List<Integer> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            list.add(c.get(Calendar.DAY_OF_WEEK));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * Full English name of weekday index 0 = Monday .. 6 = Sunday.
     */
    public static String getWeekDayStr(int dayIndex) {
        return new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[toCalendarDay(dayIndex)];
    }

    /**
     * Short label of the weekday an event ends on, index 0 = Monday .. 6 = Sunday (7 is Monday
     * again), in brackets: "(Mon)".
     */
    public static String getNextWeekStr(int index, Context context) {
        return "(" + new DateFormatSymbols(Locale.ENGLISH).getShortWeekdays()[toCalendarDay(index)] + ")";
    }

    private static int toCalendarDay(int mondayBasedIndex) {
        int i = ((mondayBasedIndex % 7) + 7) % 7;
        return i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i;
    }

    /**
     * Minutes since midnight as "HH:mm": 390 gives "06:30".
     */
    public static String intToTime(int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Whole minutes from b to a (negative when a is before b).
     */
    public static long getDifferWeenMinute(Date a, Date b) {
        return (a.getTime() - b.getTime()) / 60000;
    }

    /**
     * Whole days from one date to the other.
     */
    public static int getBetweenDays(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * Reads "dd MMMM yyyy HH:mm" (a getDateByTimeStamp text, a space, a getTimeByTimeStamp text)
     * into epoch milliseconds.
     */
    public static long getTimeStampByFormatString(String text) throws ParseException {
        return new SimpleDateFormat(DATE + " " + TIME, Locale.ENGLISH).parse(text).getTime();
    }

    public static String getDateByTimeStamp(String millis) {
        return format(DATE, Long.parseLong(millis));
    }

    public static String getTimeByTimeStamp(String millis) {
        return format(TIME, Long.parseLong(millis));
    }

    /**
     * Day of the month, "05".
     */
    public static String getDayByTimeStamp(String millis) {
        return format("dd", Long.parseLong(millis));
    }

    /**
     * Month and year, "January 2024".
     */
    public static String getHolidayShowDateByTimeStamp(long millis) {
        return format("MMMM yyyy", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}

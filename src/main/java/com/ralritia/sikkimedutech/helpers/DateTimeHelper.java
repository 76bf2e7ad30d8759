package com.ralritia.sikkimedutech.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates from the backend come as "yyyy-MM-ddTHH:mm:ss" (a space instead of the T, fractional
 * seconds or a bare "yyyy-MM-dd" are accepted too). The app shows and sends "dd MMM yyyy".
 * An unparsable value gives null.
 */
public class DateTimeHelper {

    private static Date parse(String str, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Reads a backend date, or the app's own "dd MMM yyyy" text.
     */
    public static Date getDateFromAPIStr(String str) {
        if (str == null) return null;
        str = str.trim();
        if (str.length() >= 19 && str.charAt(4) == '-') {
            return parse(str.substring(0, 10) + "T" + str.substring(11, 19), "yyyy-MM-dd'T'HH:mm:ss");
        }
        if (str.length() == 10 && str.charAt(4) == '-') {
            return parse(str, "yyyy-MM-dd");
        }
        return getDateFromStr(str);
    }

    /**
     * Reads the "dd MMM yyyy" text the date pickers write, e.g. "05 Mar 2020".
     */
    public static Date getDateFromStr(String str) {
        return str == null ? null : parse(str.trim(), "dd MMM yyyy");
    }

    public static String getDateInDDMMMyyyy(String str) {
        return format(getDateFromAPIStr(str), "dd MMM yyyy");
    }

    /**
     * Same text as getDateInDDMMMyyyy; the lesson plan screens read it back with getDateFromStr.
     */
    public static String getDateInDDMMMyyyy1(String str) {
        return getDateInDDMMMyyyy(str);
    }

    /**
     * A date of birth on the report card, e.g. "05/03/2010".
     */
    public static String getDateInDay(String str) {
        return format(getDateFromAPIStr(str), "dd/MM/yyyy");
    }

    /**
     * Notice, feed, event and timeline dates, e.g. "05 Mar 2020".
     */
    public static String getDateValue(String str) {
        return format(getDateFromAPIStr(str), "dd MMM yyyy");
    }

    /**
     * The prefix of uploaded file names, e.g. "20200305".
     */
    public static String getDateinYYYYMMDDStr(Date date) {
        return format(date, "yyyyMMdd");
    }

    /**
     * Message and comment times: the time for today ("10:30 AM"), the day and month for this year
     * ("12 Mar"), and the full date for earlier years.
     */
    public static String CustomDateStr(String str) {
        Date date = getDateFromAPIStr(str);
        if (date == null) return null;
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return format(date, "dd MMM yyyy");
        }
        if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return format(date, "hh:mm a");
        }
        return format(date, "dd MMM");
    }
}

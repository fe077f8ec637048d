package com.haibin.calendarview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the calendar view's helpers (not served).
 */
public final class CalendarUtil {
    private CalendarUtil() {
    }

    /** The number that [format] (such as "yyyy", "MM", "dd") gives for the date. */
    public static int getDate(String format, Date date) {
        return Integer.parseInt(new SimpleDateFormat(format, Locale.US).format(date));
    }
}

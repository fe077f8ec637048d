package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the calendar view (not served): the grid of one month, Sunday first. Tapping a day
 * inside the range selects it and reports it; days outside the range are grey and are reported as
 * out of range; a day with a scheme shows its marker under the number. scrollToCalendar shows that
 * day's month, selects it and reports it.
 */
public class CalendarView extends LinearLayout {
    private static final int TEXT = 0xFF424242;
    private static final int OUT_OF_RANGE = 0xFFBDBDBD;
    private static final int SCHEME_BACKGROUND = 0xFFFFE0B2;
    private static final int SELECTED_BACKGROUND = 0xFF1E88E5;
    private static final int SELECTED_TEXT = 0xFFFFFFFF;

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    /**
     * With no setRange call, every day counts as in range here; the library starts with a bounded
     * default year range.
     */
    private int minKey = 0;
    private int maxKey = Integer.MAX_VALUE;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;
    private Calendar selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Date now = new Date();
        curYear = CalendarUtil.getDate("yyyy", now);
        curMonth = CalendarUtil.getDate("MM", now);
        curDay = CalendarUtil.getDate("dd", now);
        selected = day(curYear, curMonth, curDay);
        showMonth();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = day(minYear, minMonth, minDay).key();
        maxKey = day(maxYear, maxMonth, maxDay).key();
        showMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the days of the map's values; the keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new HashMap<>() : new HashMap<>(schemes);
        showMonth();
    }

    public void scrollToCurrent() {
        scrollToCalendar(curYear, curMonth, curDay);
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(day(year, month, day), false);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private void select(Calendar day, boolean isClick) {
        if (day.key() < minKey || day.key() > maxKey) {
            if (listener != null) listener.onCalendarOutOfRange(day);
            return;
        }
        selected = day;
        showMonth();
        if (listener != null) listener.onCalendarSelect(day, isClick);
    }

    /** Lays out the month of the selected day. */
    private void showMonth() {
        // This stub only ever shows the selected day's month, with no swiping and no weekday
        // header; the library pages between months and draws a week bar.
        removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(selected.getYear(), selected.getMonth() - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout week = null;
        for (int cell = 0; cell < (offset + days + 6) / 7 * 7; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, padding, 0, padding);
            text.setLines(2);
            text.setTextSize(12);
            week.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (cell < offset || cell >= offset + days) continue;
            final Calendar day = day(selected.getYear(), selected.getMonth(), cell - offset + 1);
            Calendar scheme = schemes.get(day.toString());
            text.setText(scheme == null ? String.valueOf(day.getDay()) : day.getDay() + "\n" + scheme.getScheme());
            boolean inRange = day.key() >= minKey && day.key() <= maxKey;
            text.setTextColor(inRange ? TEXT : OUT_OF_RANGE);
            if (scheme != null) text.setBackgroundColor(SCHEME_BACKGROUND);
            if (day.key() == selected.key()) {
                text.setBackgroundColor(SELECTED_BACKGROUND);
                text.setTextColor(SELECTED_TEXT);
            }
            text.setOnClickListener(view -> select(day, true));
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}

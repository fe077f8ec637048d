/*
 * Draws the small month panels of a year view on top of the K base class. For each month it draws
 * the name from a string array, and for February in a leap year it adds a grey label after the
 * name. Week headers come from a second string array, indexed by the type argument. A selected day
 * is marked with a circle drawn with the inherited paint i. The day number uses a paint chosen
 * from the selection and scheme flags and the f_2 n() flag. The scheme hook draws nothing.
 */
package com.haibin.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.obvovio.readhubplus.R;

import com.haibin.calendarview.K;
import com.haibin.calendarview.f_2;

public class CustomYearView extends K {

    private Paint leapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textPadding;

    public CustomYearView(Context context){
        super(context);
        // Padding of 3dp subtracted from the x position of the month name and of the leap label.
        textPadding=dpToPx(context,3);
        leapPaint.setTextSize(dpToPx(context,12));
        leapPaint.setColor(0xFFD1D1D1);
        leapPaint.setAntiAlias(true);
        leapPaint.setFakeBoldText(true);
    }

    @Override
    protected void a(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // Indexed with month - 1, so month must be in 1..12 for the array lookup.
        String[] months=getContext().getResources().getStringArray(R.array.f);
        String monthText = months[month - 1];
        float textX = r_2 / 2 + x - textPadding;
        canvas.drawText(monthText,textX,y + t,n);
        // The label is added only for month 2 of a leap year.
        if(month==2&&isLeapYear(year)){
            float monthWidth=measureTextWidth(n,monthText);
            String leapText="闰年";
            // Starts 6dp after the measured width of the month name, at the same baseline.
            float leapStart=x+r_2/2-textPadding+monthWidth+dpToPx(getContext(),6);
            canvas.drawText(leapText,leapStart,y+t,leapPaint);
        }
    }

    private float measureTextWidth(Paint paint,String text){
        return paint.measureText(text);
    }

    private static boolean isLeapYear(int year){
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
    /**
     * 绘制星期列头
     */
    @Override
    protected void a(Canvas canvas, int type, int start, int h, int w, int mWeekStartHeight) {
        String[] weeks=getContext().getResources().getStringArray(R.array.n);
        String week=weeks[type];
        int x = start + w / 2;
        // Drawn at the horizontal center between start and start + w, on baseline h + u.
        canvas.drawText(week, x, h+u, o);
    }

    /**
     * Left empty, so schemed days get no extra mark in this view.
     */
    @Override
    protected void a(Canvas canvas, f_2 calendar, int x, int y) {

    }
    /**
     * 绘制选中的日子
     */
    @Override
    protected boolean a(Canvas canvas, f_2 calendar, int x, int y, boolean hasScheme) {
        int cx = x + r_2 / 2;
        int cy = y + q / 2;
        // Integer division first: a minimum of 40 gives 5*5 = 25, and 44 also gives 25.
        int radius = Math.min(r_2, q) / 8 *5;
        canvas.drawCircle(cx, cy, radius, i);
        return true;
    }

    @Override
    protected void a(Canvas canvas, f_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x +r_2 / 2;
        float baseline = y + s;
        if (isSelected) {// 选中的日子
            // For a selected cell the paint depends only on hasScheme; n() is not checked.
            canvas.drawText(String.valueOf(calendar.c()), cx, baseline, hasScheme ? j
                        : k);
        } else {
            if (hasScheme) {// 有标记的日子
                canvas.drawText(String.valueOf(calendar.c()), cx, baseline, calendar.n() ? l
                        : j);
            } else {// 其它日子
                canvas.drawText(String.valueOf(calendar.c()), cx, baseline, calendar.n() ? l
                        : b);
            }
        }
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 12dp at density 1.5 gives 18.5, truncated to 18.
        return (int) (dp * density + 0.5f);

    }
}

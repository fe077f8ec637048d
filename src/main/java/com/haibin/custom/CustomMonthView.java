/*
 * Draws the day cells of a month grid on top of the B base class, using rounded rectangles, a
 * small dot and a centered number. The constructor builds the paints and converts dp sizes to
 * pixels. g() copies d's text size into holidayPaint and sizes circleSize from q and p. The
 * selection override fills a rounded rectangle with the inherited paint i. The scheme override
 * draws a dot colored from d. The text override may first draw a background tinted from m, then
 * draws the day number with a paint chosen from the f_2 flags n() and o().
 */
package com.haibin.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.B;
import com.haibin.calendarview.f_2;

public class CustomMonthView extends B {

    private int circleSize;
    private Paint dayTextPaint = new Paint();
    private Paint holidayPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint todayBgPaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private float topMargin;
    /**
     * Serves both as the corner radius and as the inset of each rounded rectangle from the cell
     * edges.
     */
    private int roundRadius;//圆角
    private float dotRadius;
    private float textBaseline;

    public CustomMonthView(Context context) {
        super(context);
        //上面圆
        dayTextPaint.setTextSize(dpToPx(context, 8));
        dayTextPaint.setColor(0xFFFFFFFF);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setFakeBoldText(true);
        holidayPaint.setColor(0xFF489DFF);
        holidayPaint.setAntiAlias(true);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        //左右圆
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(0xFFFFFFFF);

        todayBgPaint.setAntiAlias(true);
        todayBgPaint.setStyle(Paint.Style.FILL);
        todayBgPaint.setColor(0xFFEAEAEA);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffff0000);

        topMargin = dpToPx(getContext(), 7);
        roundRadius = dpToPx(getContext(), 6);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics metrics = selectedTextPaint.getFontMetrics();
        // Baseline from the top: topMargin minus descent plus half the font height plus 1dp.
        textBaseline = topMargin - metrics.descent + (metrics.bottom - metrics.top) / 2 + (dpToPx(getContext(), 1));
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     * @param hasScheme 是否有标记
     * @return 始终返回true
     */
    @Override
    protected boolean a(Canvas canvas, f_2 calendar, int x, int y, boolean hasScheme) {
        // The inherited paint is set to fill before it draws the selection rectangle.
        i.setStyle(Paint.Style.FILL);//实心矩形
        float left, right;
        // This local i hides the inherited field i, so that paint is reached through this.i.
        int i = roundRadius;
        // The rectangle spans p - 2*roundRadius. With x 0, q 100, p 80 and radius 12, left is 22
        // and right is 78.
        left = x + i + (q - p) / 2;
        right = x - i+p + (q - p) / 2;
        canvas.drawRoundRect(left, y + i, right, y+p - i, i, i, this.i);
        return true;
    }

    @Override
    protected void g() {
        holidayPaint.setTextSize(d.getTextSize());
        // Integer division happens first: a minimum of 110 gives 10*5 = 50, and 100 gives 9*5 =
        // 45.
        circleSize = Math.min(q, p)/11*5;
    }

    @Override
    protected void a(Canvas canvas, f_2 calendar, int x, int y) {
        dotPaint.setColor(d.getColor());
        // The dot sits at x + q/2, two corner radii above y + p. Its color is copied from d on
        // each call.
        canvas.drawCircle(x+q/2 , y + p- roundRadius *2, dotRadius, dotPaint);
    }

    @Override
    protected void a(Canvas canvas, f_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        /**
         * 获取日历中心坐标
         */
        int cx = x + q / 2;
        int mcy=p/2;
        int mitemheight=p/6;

        // r_2 is an offset added to the cell's y.
        float baselineY = r_2 + y;

        // Same rectangle as the selection, filled with todayBgPaint recolored from m.
        if (calendar.n()){//当天的背景色
            todayBgPaint.setColor(m.getColor());
            float left, right;
            int i = roundRadius;
            left = x + i + (q - p) / 2;
            right = x - i+p + (q - p) / 2;
            canvas.drawRoundRect(left, y + i, right, y+p - i, i, i, todayBgPaint);
        }
        if (isSelected) {//选中日子的颜色
            // When n() is true, paint l is always used. Otherwise the choice is k for selected
            // cells, j or c for schemed ones, and b or c for the rest, depending on o().
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.n() ? l
                    : k);
        } else if (hasScheme) {//有标记的日子的颜色
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.n() ? l
                    : calendar.o() ? j : c);

        } else {//其他情况
            canvas.drawText(String.valueOf(calendar.c()), cx, baselineY, calendar.n() ? l
                    : calendar.o() ? b : c);

        }
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 7dp at density 2.625 is 18.375 + 0.5, which
        // truncates to 18.
        return (int) (dp * density + 0.5f);
    }
}

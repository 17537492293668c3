package com.quavarel.shelf.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeWeekView;
import com.haibin.calendarview.b_2;

public class CustomRangeWeekView extends RangeWeekView {
    private int radius;


    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void d() {
        // Integer steps. For example, w=60 and v=80 give 60/5*2 = 24.
        radius = Math.min(w,v) / 5 * 2;
        n.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param canvas   画布
     * @param calendar 日历日历calendar日历
     * @param x        日历Card x起点坐标
     * @param isSelected 是否选中
     */
    @Override
    protected boolean a(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected, boolean isPre) {
        // cy has no y offset, since the week view is one row.
        int cx = x + w / 2;
        int cy = v / 2;
        // Selected with isPre fills the full width. Selected alone fills the left half plus a
        // circle. isPre alone fills the right half plus a circle. Neither draws just the circle.
        if (isSelected) {
            if (isPre) {
                canvas.drawRect( x, cy - radius, x + w, cy + radius, o_2);
            } else {
                canvas.drawRect( x, cy - radius, cx, cy + radius, o_2);
                canvas.drawCircle( cx,  cy, radius, o_2);
            }
        } else {
            if ( isPre) {
                //绘制右边部分
                canvas.drawRect( cx, cy - radius, x + w, cy + radius, o_2);
            }
            canvas.drawCircle( cx,  cy, radius, o_2);
        }
        return false;
    }

    /**
     * @param canvas
     * @param calendar  日历calendar日历
     * @param x         日历Card x起点坐标
     */
    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
        // Draws an outline, because d() switches n to stroke style.
        canvas.drawCircle( x + w / 2,  v / 2, radius, n);
    }

    /**
     * @param canvas     画布
     * @param calendar   日历日历calendar日历
     * @param x          日历Card x起点坐标
     * @param isSelected 是否选中
     */
    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, boolean isSelected, boolean isPre) {
        // Reads the field x, not the parameter x it shadows.
        float baselineY = this.x;
        int cx = x + w / 2;
        boolean isWeekEnd = c(calendar);
        boolean isSelectable = !b(calendar);
        if (isPre) {
            canvas.drawText(String.valueOf(calendar.c()), cx , baselineY, q);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx , baselineY, calendar.e() ? r_2 : (calendar.d() && isWeekEnd && isSelectable ) ? p : this.i);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx , baselineY, calendar.e() ? r_2 : (calendar.d() && isWeekEnd && isSelectable) ? h : this.i);
        }
    }
}

package com.quavarel.shelf.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.RangeMonthView;
import com.haibin.calendarview.b_2;

import me.dalvavan.common.util.DimensionUtils;

public class CustomRangeMonthView extends RangeMonthView {
    private int  radius;

    public CustomRangeMonthView(Context context) {
        super(context);
        // Centred alignment matters because the scheme text is drawn at the cell's horizontal
        // middle.
        n.setTextSize(DimensionUtils.toPx(context, 11.0F));
        n.setTextAlign(Paint.Align.CENTER);
        n.setFakeBoldText(false);
        n.setStrokeWidth(0);
        Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        n.setTypeface(font);
    }

    // 绘制网格线
    @Override
    protected void a(Canvas canvas) {
        // Horizontal lines sit at y = i*v for i from 0 to d-1, each 7*w long. The top edge is
        // drawn, but the bottom edge at d*v is not.
        for (int i = 0; i < d; i++) {
            canvas.drawLine(0,  i * v, w * 7, i * v, this.i);
        }
        // Only the six inner dividers between seven columns are drawn. The outer left and right
        // edges are not.
        for (int i = 1; i <= 6; i++) {
            canvas.drawLine( w * i, 0, w * i, v * d, this.i);
        }
    }

    @Override
    protected void d() {
        // Divides before multiplying. For example, min 52 gives 10*2 = 20.
        radius = Math.min(w,v) / 5 * 2;
        n.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制选中范围内日期的背景
     */
    @Override
    protected boolean a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme, boolean isStart, boolean isEnd) {
        // Whatever the start and end flags, the rectangle covers the whole cell from y down. With
        // odd v, such as 51, halfHeight is 25, so it spans y to y+50.
        int halfHeight = v / 2;
        int cx = w / 2;
        int cy = v / 2;
        cy += y;
        //绘制背景
        if (isStart) {
            if (isEnd ) {
                canvas.drawRect( x, cy - halfHeight, x + w, cy + halfHeight, o_2);
            } else {
                canvas.drawRect( x, cy - halfHeight, x + w, cy + halfHeight, o_2);
            }

        } else {
            if ( isEnd) {
                canvas.drawRect(x, cy - halfHeight, w + x, cy + halfHeight, o_2);
            }
            canvas.drawRect( x, cy - halfHeight, x + w, cy + halfHeight, o_2);
        }
        return false;
    }

    /**
     * 绘制日期文字和标记文字
     */
    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, int y, boolean isSelected, boolean isStart) {
        // Puts the day number a fifth in from the left and a third down the cell.
        int cx = w / 5;
        int cy = v/3 ;
        cy += y;
        cx += x;

        boolean isWeekEnd = c(calendar);
        boolean isSelectable = !b(calendar);
        if (isStart) {
            canvas.drawText(String.valueOf(calendar.c()), cx, cy, q);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.c()), cx, cy, calendar.e() ? r_2 : (calendar.d() && isWeekEnd && isSelectable) ? p : this.i);
        } else {
            canvas.drawText(String.valueOf(calendar.c()), cx, cy, calendar.e() ? r_2 : calendar.d() ? h : this.i);
        }
        // Scheme text is drawn only when it is non-null and non-empty. Its baseline is y + v*5/7,
        // so v=70 gives y+50.
        if (calendar.g() != null && calendar.g().length() > 0) {
            x += w / 2;
            canvas.drawText(calendar.g(), x, y+v*5/7, n);
        }
    }

    /**
     * Deliberately draws nothing.
     */
    @Override
    protected void a(Canvas canvas, b_2 calendar, int x, int y, boolean hasScheme) {

    }
}

package com.quavarel.shelf.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.RangeMonthView;
import com.haibin.calendarview.Calendar;

import me.dalvavan.common.util.ScreenUtils;

public class CustomRangeMonthView extends RangeMonthView {
    private int  radius;

    public CustomRangeMonthView(Context context) {
        super(context);
        // Centred alignment matters because the scheme text is drawn at the cell's horizontal
        // middle.
        mSchemePaint.setTextSize(ScreenUtils.dp2px(context, 11.0F));
        mSchemePaint.setTextAlign(Paint.Align.CENTER);
        mSchemePaint.setFakeBoldText(false);
        mSchemePaint.setStrokeWidth(0);
        Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        mSchemePaint.setTypeface(font);
    }

    // 绘制网格线
    @Override
    protected void onDrawGrid(Canvas canvas) {
        // Horizontal lines sit at y = i*mItemHeight for i from 0 to mLineCount-1, each 7 cells
        // long. The top edge is drawn, but the bottom edge is not.
        for (int i = 0; i < mLineCount; i++) {
            canvas.drawLine(0,  i * mItemHeight, mItemWidth * 7, i * mItemHeight, mOtherMonthTextPaint);
        }
        // Only the six inner dividers between seven columns are drawn. The outer left and right
        // edges are not.
        for (int i = 1; i <= 6; i++) {
            canvas.drawLine( mItemWidth * i, 0, mItemWidth * i, mItemHeight * mLineCount, mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Divides before multiplying. For example, min 52 gives 10*2 = 20.
        radius = Math.min(mItemWidth,mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制选中范围内日期的背景
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isStart, boolean isEnd) {
        // Whatever the start and end flags, the rectangle covers the whole cell from y down. With
        // odd mItemHeight, such as 51, halfHeight is 25, so it spans y to y+50.
        int halfHeight = mItemHeight / 2;
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;
        cy += y;
        //绘制背景
        if (isStart) {
            if (isEnd ) {
                canvas.drawRect( x, cy - halfHeight, x + mItemWidth, cy + halfHeight, mSelectedPaint);
            } else {
                canvas.drawRect( x, cy - halfHeight, x + mItemWidth, cy + halfHeight, mSelectedPaint);
            }

        } else {
            if ( isEnd) {
                canvas.drawRect(x, cy - halfHeight, mItemWidth + x, cy + halfHeight, mSelectedPaint);
            }
            canvas.drawRect( x, cy - halfHeight, x + mItemWidth, cy + halfHeight, mSelectedPaint);
        }
        return false;
    }

    /**
     * 绘制日期文字和标记文字
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean isStart) {
        // Puts the day number a fifth in from the left and a third down the cell.
        int cx = mItemWidth / 5;
        int cy = mItemHeight/3 ;
        cy += y;
        cx += x;

        boolean isWeekEnd = isInRange(calendar);
        boolean isSelectable = !onCalendarIntercept(calendar);
        if (isStart) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, mSelectTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() && isWeekEnd && isSelectable) ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // Scheme text is drawn only when it is non-null and non-empty. Its baseline is y +
        // mItemHeight*5/7, so a height of 70 gives y+50.
        if (calendar.getScheme() != null && calendar.getScheme().length() > 0) {
            x += mItemWidth / 2;
            canvas.drawText(calendar.getScheme(), x, y+mItemHeight*5/7, mSchemePaint);
        }
    }

    /**
     * Deliberately draws nothing.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

    }
}

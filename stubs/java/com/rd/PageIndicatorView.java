/*
 * Stand-in for the PageIndicatorView library (com.rd, not served by any registry). Written from the
 * project's caller (adapters/HomeScreenAdapter): a view that shows one dot per page and marks the
 * selected one, set with setSelected(position). The page count is read from the layout attribute
 * app:piv_count (3 when absent).
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 3;
    private int selected;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            count = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "piv_count", count);
        }
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

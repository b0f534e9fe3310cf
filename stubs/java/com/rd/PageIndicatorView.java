/*
 * Stand-in for the PageIndicatorView library (com.rd, not served by any registry). Written from the
 * project's callers (adapters/HomeScreenAdapter, layout section_incoming_transfers): a row of dots, one
 * per page of the ViewPager that the layout attribute app:piv_viewPager names (a sibling view), the
 * selected one marked; it follows that pager's page changes, and setSelected(position) sets it too.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.OnPageChangeListener follower = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelected(position);
        }
    };
    private int pagerId = NO_ID;
    private ViewPager viewPager;
    private int selected;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("piv_viewPager".equals(attrs.getAttributeName(i))) pagerId = attrs.getAttributeResourceValue(i, NO_ID);
        }
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewPager = getParent() instanceof View ? ((View) getParent()).findViewById(pagerId) : null;
        if (viewPager != null) viewPager.addOnPageChangeListener(follower);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) viewPager.removeOnPageChangeListener(follower);
        viewPager = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.BLACK : 0xFF666666);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

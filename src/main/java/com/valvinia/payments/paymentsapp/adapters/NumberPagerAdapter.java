package com.valvinia.payments.paymentsapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The numbers from minValue to maxValue, one page each (a round label), for picking how many days
 * a group request stays open; a tapped number is handed to the listener.
 */
public class NumberPagerAdapter extends PagerAdapter {

    public interface OnNumberSelectedListener {
        void onNumberSelected(int number);
    }

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private OnNumberSelectedListener listener;

    public NumberPagerAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final int number = minValue + position;
        TextView label = new TextView(context);
        label.setText(String.valueOf(number));
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.argb(60, 255, 255, 255));
        label.setBackground(circle);
        label.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNumberSelected(number);
            }
        });
        container.addView(label);
        return label;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

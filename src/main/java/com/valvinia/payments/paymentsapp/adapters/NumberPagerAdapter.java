package com.valvinia.payments.paymentsapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.valvinia.payments.paymentsapp.R;

/**
 * The numbers from minValue to maxValue, one page each (a round label), for picking how many days
 * a group request stays open; a tapped number's page is handed to the listener (the pager makes
 * the page two before it current). Five pages show at once, the pager's current page the first of
 * them and the chosen number the middle one, two pages on; so two blank pages stand before the
 * first number and after the last.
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
        return Math.max(0, maxValue - minValue + 1) + 4;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.2f;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final int number = minValue + position - 2;
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        // the middle number's 80dip two digits fit its fifth of a phone's width
        label.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        label.setTextScaleX(0.85f);
        // the middle number's ground (the pager's transformer shows it there alone), its white on it
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, R.color.marine));
        label.setBackground(circle);
        if (number >= minValue && number <= maxValue) {
            label.setText(String.valueOf(number));
            label.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNumberSelected(position);
                }
            });
        }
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

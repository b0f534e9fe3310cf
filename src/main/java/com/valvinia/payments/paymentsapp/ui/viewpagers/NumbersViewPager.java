/*
 * Wraps a ViewPager so a numbered pager adapter and outside code can both drive it: the adapter's
 * number selection scrolls the pager, and page changes are forwarded to a single listener held in
 * a field.
 */
package com.valvinia.payments.paymentsapp.ui.viewpagers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.valvinia.payments.paymentsapp.adapters.NumberPagerAdapter;

public class NumbersViewPager extends ViewPager {

    public NumbersViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * The forwarder reads this field at callback time, so replacing it redirects page events to
     * the new listener, and null silences them.
     */
    PageSelectedListener pageSelectedListener;

    public void setNumbersPagerAdapter(NumberPagerAdapter adapter) {
        setAdapter(adapter);

        adapter.setOnNumberSelectedListener(new NumberPagerAdapter.OnNumberSelectedListener() {
            @Override
            public void onNumberSelected(int number) {
                // Numbers map to pages with an offset of two, so number 5 smoothly scrolls to page
                // 3 and number 2 to page 0.
                setCurrentItem(number - 2, true);
            }
        });
    }

    public void setOnPageSelectedListener(PageSelectedListener listener){
        this.pageSelectedListener = listener;

        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pageSelectedListener != null){
                    pageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

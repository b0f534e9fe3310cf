/*
 * Runs an onboarding carousel of four gradient fragments in a swipeable pager, blending the root
 * view's two-colour background as the user swipes. onSessionReady builds the layout, fills the
 * shared pages list, attaches an adapter that reads that list, and opens on its last index, so the
 * fragments are met from index 3 down to 0. A page-change listener interpolates the upper and
 * bottom colours of the current and next page by the scroll offset. It forwards each scroll to
 * both fragments and keeps accessibility focus and announcements in step. Each lifecycle override
 * calls Callback before delegating to the superclass.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.GradientFragment;
import com.valvinia.payments.paymentsapp.customui.PageIndicatorView;
import com.valvinia.payments.paymentsapp.customui.SwipeableViewPager;
import com.valvinia.payments.paymentsapp.common.Marker;
import com.valvinia.payments.paymentsapp.ui.scroll.FixedDurationScroller;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingFirstFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingFourthFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingSecondFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingThirdFragment;
import com.dynatrace.android.callback.Callback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityOnBoarding extends BaseFlowActivity implements Marker {
    private static final String TAG3 = ActivityOnBoarding.class.getSimpleName();

    protected FrameLayout rootView;
    protected PageIndicatorView pageIndicator;
    protected SwipeableViewPager viewPager;
    /**
     * Shared by the adapter and the page listener; each fragment's list index matches the number
     * passed to its newInstance.
     */
    List<GradientFragment> pages = new ArrayList<>();

    private ActivityOnBoarding.OnBoardingPageAdapter pagerAdapter;

    /**
     * Starts at -1, which no real position equals, so the first onPageScrolled always sends the
     * focus event.
     */
    private int currentPage = -1;

    /**
     * Reads pages at call time, so its count and items follow whatever the list holds when the
     * pager asks.
     */
    class OnBoardingPageAdapter extends FragmentPagerAdapter {

        public OnBoardingPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public GradientFragment getItem(int position) {

            // Positions at or past the list size return null rather than indexing beyond the list.
            if (position < getCount()) {
                return pages.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    /**
     * Linearly interpolates each RGB component from color1 towards color2 by the given fraction.
     */
    private int[] interpolateColor(int[] color1, int[] color2, float fraction) {

        // Each component takes the size of the difference scaled by fraction; the int cast
        // truncates toward zero before abs is applied.
        int[] rg = new int[]{
            Math.abs((int) ((color1[0] - color2[0]) * fraction)),
            Math.abs((int) ((color1[1] - color2[1]) * fraction)),
            Math.abs((int) ((color1[2] - color2[2]) * fraction))
        };

        // The sign is restored so the step always moves from color1 toward color2.
        if (color1[0] > color2[0]) {
            rg[0] = -rg[0];
        }

        if (color1[1] > color2[1]) {
            rg[1] = -rg[1];
        }

        if (color1[2] > color2[2]) {
            rg[2] = -rg[2];
        }

        // Example: color1 red 0x15 (21), color2 red 0x82 (130), fraction 0.5 gives |(21-130)*0.5|
        // = 54 after truncation, kept positive since 21 < 130, so 21+54 = 75. For fractions from 0
        // to 1, each result lies between the two inputs.
        rg[0] = color1[0] + rg[0];
        rg[1] = color1[1] + rg[1];
        rg[2] = color1[2] + rg[2];

        return rg;
    }

    private int toArgbColor(int[] color){
        // Alpha is fixed at fully opaque; the three components are passed through unchanged.
        return Color.argb(255, color[0], color[1], color[2]);
    }

    @Override
    protected void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_on_boarding);
        rootView = findViewById(R.id.activity_on_boarding_root_view);
        pageIndicator = findViewById(R.id.activity_on_boarding_view_pager_indicator);
        viewPager = findViewById(R.id.activity_on_boarding_viewpager);

        // Each call passes the page index, then an upper and a bottom RGB triple that the scroll
        // listener later blends.
        pages.add(OnBoardingFourthFragment.newInstance(0, new ArrayList<>(Arrays.asList(0x15, 0x75, 0x3e)), new ArrayList<>(Arrays.asList(0x2b, 0x7c, 0x9e))));
        pages.add(OnBoardingThirdFragment.newInstance(1, new ArrayList<>(Arrays.asList(0x82, 0x4f, 0xe5)), new ArrayList<>(Arrays.asList(0x9e, 0x21, 0xC2))));
        pages.add(OnBoardingSecondFragment.newInstance(2, new ArrayList<>(Arrays.asList(0x39, 0x85, 0xA6)), new ArrayList<>(Arrays.asList(0x3B, 0x3A, 0xA8))));
        pages.add(OnBoardingFirstFragment.newInstance(3, new ArrayList<>(Arrays.asList(0x98, 0x27, 0x6f)), new ArrayList<>(Arrays.asList(0xBD, 0x5C, 0x35))));

        // The list is filled before the adapter is attached, so the pager sees all four pages from
        // the start.
        pagerAdapter = new ActivityOnBoarding.OnBoardingPageAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                int nextPosition = position + 1;

                // The last page has no neighbour, so the background keeps its latest blend there.
                if (nextPosition < pages.size()) {

                    int[] upperColor = interpolateColor(pages.get(position).getUpperColors(), pages.get(nextPosition).getUpperColors(), positionOffset);

                    int[] bottomColor = interpolateColor(pages.get(position).getBottomColors(), pages.get(nextPosition).getBottomColors(), positionOffset);

                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        new int[]{toArgbColor(upperColor), toArgbColor(bottomColor)});

                    rootView.setBackground(gd);
                    // Both fragments get the same position and offset, so each can animate its own
                    // content against the shared scroll.
                    pages.get(position).onPageScrolled(position, positionOffset, positionOffsetPixels);
                    pages.get(nextPosition).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                if (currentPage != position) {
                    currentPage = position;
                    viewPager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The finally block makes the exit call run even if building the description
                // throws.
                Callback.onPageSelected_ENTER(position);
                try {
                    // Pages whose screen name is empty get no description update or announcement.
                    if (!pages.get(position).getScreenName().isEmpty()) {
                        // pages.size() - position reverses the numbering: with four pages,
                        // position 3 reads as 1 of 4 and position 0 as 4 of 4, matching the
                        // backwards start.
                        viewPager.setContentDescription(String.format(getString(R.string.activity_on_boarding_accessibility_template), pages.size() - position, pages.size(), pages.get(position).getScreenName()));
                        viewPager.announceForAccessibility(String.format(getString(R.string.activity_on_boarding_accessibility_template), pages.size() - position, pages.size(), pages.get(position).getScreenName()));
                    }
                } finally {
                    Callback.onPageSelected_EXIT();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pages are shown from the last one backwards
        viewPager.setCurrentItem(pagerAdapter.getCount()-1);

        try {
            // Replace the pager's internal scroller to control the scroll duration
            Field scroller = ViewPager.class.getDeclaredField("mScroller");

            // The field is private in ViewPager, so access must be enabled before set; if it is
            // missing or refused, the catch leaves the pager with its default scroller.
            scroller.setAccessible(true);

            FixedDurationScroller drivenDurationScroller = new FixedDurationScroller(this);

            scroller.set(viewPager, drivenDurationScroller);

        } catch (NoSuchFieldException | IllegalAccessException e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Callback runs before the superclass teardown, while the activity is still intact.
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

}

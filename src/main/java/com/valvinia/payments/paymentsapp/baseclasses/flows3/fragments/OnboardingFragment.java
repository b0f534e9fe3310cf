/*
 * Runs a swipeable onboarding carousel of four gradient pages and finishes the step when the user
 * skips or flings right on the first page. createView builds the page list, wires the pager, page
 * indicator and skip button, and opens on the last page. While the pager scrolls, a listener
 * blends the colours of the two neighbouring pages into the root view's background. When a page is
 * selected, the listener updates the button label and announces the page for accessibility. Both
 * the skip button and the gesture detector end in completeOnboarding, which stores a preference
 * and submits CONTINUE to the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.GradientFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.customui.PageIndicatorView;
import com.valvinia.payments.paymentsapp.customui.SwipeableViewPager;
import com.valvinia.payments.paymentsapp.common.Marker;
import com.valvinia.payments.paymentsapp.ui.scroll.FixedDurationScroller;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingFirstFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingFourthFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingSecondFragment;
import com.valvinia.payments.paymentsapp.ui.fragments.OnBoardingThirdFragment;
import com.valvinia.payments.paymentsapp.utils.AppLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnboardingFragment extends FrameFlowFragment implements Marker {
    private static final String TAG = ActivityFlow.class.getSimpleName();

    private final int initialPage = 0;//always starting at 0

    //region fields
    private Button skipButton;
    /**
     * Set in createView; its count and items both come from the shared pages list.
     */
    private OnboardingPagerAdapter pagerAdapter;
    protected FrameLayout rootLayout;
    protected PageIndicatorView pageIndicator;
    protected SwipeableViewPager viewPager;
    /**
     * Only onPageSelected writes this, and the fling handler reads it to decide whether a
     * rightward fling finishes onboarding.
     */
    private Boolean isFirstPage = false;
    /**
     * The single source of page order: the adapter, the scroll colour blending and the
     * accessibility announcements all index into this list, so it must be filled before the
     * adapter is set.
     */
    List<GradientFragment> pages = new ArrayList<>();

    private int currentPosition = -1;
    //endregion

    private void updateButtonText(Boolean isFirstPage) {
        // On the first page the button reads "continue". On any other page it reverts to "skip"
        // only if it currently shows "continue", so other labels are left alone.
        if (isFirstPage) {
            skipButton.setText(getString(R.string.continue_text));
        } else {
            if (skipButton.getText().toString().matches(getString(R.string.continue_text))) {
                skipButton.setText(getString(R.string.skip));
            }
        }
    }

    /**
     * Skips pages with an empty screen name. The first number in the template counts from the end
     * of the list: with 4 pages, page 0 gives 4 and page 3 gives 1.
     */
    private void announcePage(int pageNum) {
        if (!pages.get(pageNum).getScreenName().isEmpty()) {
            rootLayout.setContentDescription(String.format(
                    getString(R.string.activity_on_boarding_accessibility_template) + "",
                    pages.size() - pageNum, pages.size(), pages.get(pageNum).getScreenName()));
            // Sending a focus event on the root makes the screen reader read the new content
            // description.
            rootLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Moves each RGB channel of color1 toward color2 by the given ratio. The magnitude of the step
     * is taken first and its sign is chosen by comparing the channels. For example, red 37 toward
     * 52 at ratio 0.5 gives (37-52)*0.5 = -7.5, truncated to -7, then |-7| = 7, which stays
     * positive because 37 < 52, so the result is 44.
     */
    private int[] interpolateColors(int[] color1, int[] color2, float ratio) {
        int red = (int) ((color1[0] - color2[0]) * ratio);
        int green = (int) ((color1[1] - color2[1]) * ratio);
        int blue = (int) ((color1[2] - color2[2]) * ratio);
        int[] newColor = {Math.abs(red), Math.abs(green), Math.abs(blue)};
        if (color1[0] > color2[0]) {
            newColor[0] = -newColor[0];
        }
        if (color1[1] > color2[1]) {
            newColor[1] = -newColor[1];
        }
        if (color1[2] > color2[2]) {
            newColor[2] = -newColor[2];
        }
        newColor[0] = color1[0] + newColor[0];
        newColor[1] = color1[1] + newColor[1];
        newColor[2] = color1[2] + newColor[2];
        return newColor;
    }

    /**
     * Alpha is fixed at 255. Channels are expected in 0..255, which interpolated values between
     * two valid colours stay within.
     */
    private int toColor(int[] color) {
        return Color.argb(255, color[0], color[1], color[2]);
    }

    //region public static methods
    public static OnboardingFragment newInstance() {
        return new OnboardingFragment();
    }
    //endregion

    @Override
    public void onBindStep(View v, Object data) {
        // Re-announces whichever page is showing when the flow binds this step.
        announcePage(viewPager.getCurrentItem());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region infrastructure
        final View view = inflater.inflate(R.layout.activity_on_boarding, container, false);
        rootLayout = (FrameLayout) view.findViewById(R.id.activity_on_boarding_root_view);
        pageIndicator = (PageIndicatorView) view.findViewById(R.id.activity_on_boarding_view_pager_indicator);
        viewPager = (SwipeableViewPager) view.findViewById(R.id.activity_on_boarding_viewpager);
        skipButton = (Button) view.findViewById(R.id.skip_btn);

        // Pages are added in pager order. The index passed to each newInstance matches its
        // position in the list, even though the second and third slots use the Third and Second
        // fragment classes respectively.
        pages.add(
                OnBoardingFirstFragment.newInstance(0,
                        new ArrayList<>(Arrays.asList(37, 35, 54)),
                        new ArrayList<>(Arrays.asList(52, 53, 83))
                ));
        pages.add(
                OnBoardingThirdFragment.newInstance(1,
                        new ArrayList<>(Arrays.asList(50, 112, 143)),
                        new ArrayList<>(Arrays.asList(95, 58, 168))
                ));
        pages.add(
                OnBoardingSecondFragment.newInstance(2,
                        new ArrayList<>(Arrays.asList(7, 105, 49)),
                        new ArrayList<>(Arrays.asList(43, 124, 158))
                ));
        pages.add(
                OnBoardingFourthFragment.newInstance(3,
                        new ArrayList<>(Arrays.asList(0, 115, 120)),
                        new ArrayList<>(Arrays.asList(45, 80, 130))
                ));

        pagerAdapter = new OnboardingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The guard skips blending on the last page, which has no right-hand neighbour,
                // and so avoids reading past the end of pages.
                if(position + 1 < pages.size()){
                    int[] colorFrom = interpolateColors(pages.get(position).getUpperColors(), pages.get(position + 1).getUpperColors(), positionOffset);
                    int[] colorTo = interpolateColors(pages.get(position).getBottomColors(), pages.get(position + 1).getBottomColors(), positionOffset);
                    // A new drawable is built on every scroll callback, so the background follows
                    // the finger continuously.
                    GradientDrawable gradient = new GradientDrawable(
                            GradientDrawable.Orientation.TL_BR,
                            new int[]{toColor(colorFrom), toColor(colorTo)}
                    );
                    view.setBackground(gradient);
                    // Both the outgoing page and the incoming page receive the same position and
                    // offset, so each can animate its own content in step.
                    pages.get(position).onPageScrolled(position, positionOffset, positionOffsetPixels);
                    pages.get(position + 1).onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                if (currentPosition!=position) {
                    currentPosition = position;
                }

            }

            @Override
            public void onPageSelected(int position) {

                // Only onPageSelected sets the first-page flag. The fling handler depends on this
                // flag, so it is stale until a page has been selected.
                isFirstPage = (position == 0);
                updateButtonText(isFirstPage);

                announcePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Must run after setAdapter, because the indicator reads its page count from the pager.
        pageIndicator.setViewPager(viewPager);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeOnboarding();
            }
        });

        //Start at the last page, on its colours (as a scroll back to it leaves them)
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        // Sets the last page's colours directly, because onPageScrolled never blends for the last
        // position.
        GradientFragment last = pages.get(pages.size() - 1);
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{toColor(last.getUpperColors()), toColor(last.getBottomColors())}));

        //Replace the pager's scroller with a fixed duration scroller through reflection
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(getContext());
            scroller.set(viewPager, fixedDurationScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If reflection fails, the error is logged and the pager keeps its default scroller.
            AppLogger.errorFormat(TAG, "", e);
        }


        // With 4 pages, a limit of 6 keeps every page attached, so page views are not destroyed
        // and recreated while swiping.
        viewPager.setOffscreenPageLimit(6);
        setupGestures();
        //endregion
        return view;
    }

    /**
     * Serves fragments straight from the pages list. Because it uses the child fragment manager,
     * the page fragments are tied to this fragment's lifecycle.
     */
    class OnboardingPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public GradientFragment getItem(int pos) {
            // An out-of-range position falls back to the first page rather than throwing.
            if (pos < getCount())
                return pages.get(pos);
            else return pages.get(0);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter contributes nothing to the pager's saved instance
            // state.
            return null;
        }
    }


    /**
     * Reached from the skip button and from a rightward fling on the first page. Stores 1 under
     * the onboarding counter key, then hands CONTINUE with no data to the flow.
     */
    public void completeOnboarding() {
        PreferenceStore.putInt(getActivity(), "on_boarding_shown_counter", 1);
        submitResult(NavigationAction.CONTINUE, null);
    }

    GestureDetector gestureDetector;
    /**
     * Must run after viewPager is assigned in createView.
     */
    public void setupGestures() {

        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Every callback except onFling returns false, so the detector never
                        // claims the gesture.
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Only a fling whose end point lies to the right of its start (dX > 0)
                        // while on page 0 finishes onboarding. Other flings fall through to the
                        // pager's normal paging.
                        if (isFirstPage) {
                            float dX = e2.getX() - e1.getX();
                            if(dX > 0) {
                                completeOnboarding();
                            }
                        }
                        return false;
                    }}
            );

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The detector only observes the event. Returning false lets the ViewPager still
                // handle the touch and page normally.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

    }

    //region Override methods



    @Override
    public void onRootViewReady(View view) {

    }

    @Override
    public void onContentViewReady(View contentView) {

    }

    @Override
    protected int getDefaultBackground() {
        // Background resource the flow frame uses for this step; the pager then paints over it
        // with its own gradient.
        return R.drawable.activity_home_gradient_alpha;
    }


    //endregion

}

/*
 * Lets the user pick how many days a group request stays open by swiping a numbers pager, then
 * hands the choice to the flow. newInstance parcels the day limits and an optional account into
 * arguments. createView reads them, binds the views and calls setupPager, which builds the adapter
 * over the allowed day range and styles each page by its offset. On each selection, setupPager's
 * listener computes the expiration date, refreshes the description and fills the When object. The
 * continue button submits that When with CONTINUE, and the bind callbacks do nothing, so the
 * screen is driven by the arguments alone.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.adapters.NumberPagerAdapter;
import com.valvinia.payments.paymentsapp.analytics.GroupRequestAnalytics;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.entities.app.model.When;
import com.valvinia.payments.paymentsapp.entities.server.response.GroupEventsLimitInfo;
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem;
import com.valvinia.payments.paymentsapp.ui.viewpagers.NumbersViewPager;

public class RequestWhenFragment extends FrameFlowFragment {
    private final static String TAG = RequestWhenFragment.class.getSimpleName();
    protected BnhpTextView titleView1, titleView2;
    protected NumbersViewPager pagerView;
    protected BnhpTextView dateView;
    protected BnhpTextView descView;
    private NumberPagerAdapter pagerAdapter;
    /**
     * Required: setupPager reads the minimum and maximum day counts and the base date from it.
     */
    private GroupEventsLimitInfo eventLimitInfo;
    /**
     * May be null, in which case the description omits the account.
     */
    private P2pAgreementAccountDeailsDataItem accountItem;
    /**
     * Filled by each valid page selection and submitted as it is by the continue button.
     */
    private When when = new When();
    private View fragmentView;
    /**
     * Chosen day count, equal to the page position plus the minimum day count.
     */
    private int selectedDays;


    @Override
    protected int getDefaultBackground() {
        return R.drawable.gradient_request_group_when_alpha;
    }

    private void setupPager() {
        // The adapter spans the minimum to the maximum number of days, so valid positions run from
        // 0 to max minus min.
        pagerAdapter = new NumberPagerAdapter(getContext(),
                eventLimitInfo.getEventExpirationMinDaysNum(),
                eventLimitInfo.getEventExpirationMaxDaysNum());
        pagerView.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Shifts the focus to pager position 0.4, so a page at position 0.4 gets full
                // size, full text and a visible background.
                float delta = (float) (position - 0.4);
                TextView view = (TextView) page;
                float pageHeight = view.getHeight();
                // Example: position 0.9 gives delta 0.5 and a scale of 0.9, the floor, with
                // margins of 5% of the page's width and height.
                float scaleFactor = Math.max(0.9f, 1 - Math.abs(delta));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = page.getWidth() * (1 - scaleFactor) / 2;

                // Center vertically
                page.setPivotY(0.5f * pageHeight);

                // Pages left of the focus shift right and pages right of it shift left, which
                // pulls neighbours toward the focus.
                if (delta < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Text fades faster than the page scales: delta 0.5 gives delta2 0.6, so the text
                // is 32dip at alpha 102.
                float delta2 = delta * 1.2f;

                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 80 * (1 - Math.abs(delta2)));
                view.setTextColor(Color.argb(Math.round(255*(1 - Math.abs(delta2))), 255, 255, 255));

                // The page background shows only within 0.1 of the focus: delta 0.05 gives alpha
                // 128, and delta 0 gives 255.
                if (Math.abs(delta) < 0.1) {
                    view.getBackground().setAlpha(Math.round(255*(1 - Math.abs(delta * 10))));
                } else {
                    view.getBackground().setAlpha(0);
                }
            }
        });
        pagerView.setOnPageSelectedListener(new NumbersViewPager.PageSelectedListener() {
            @Override
            public void onPageSelected(int pos) {
                // Out-of-range positions step by one until they are valid. For example, with min 1
                // and max 30 the last valid position is 29, so 31 recurses to 30 and then to 29.
                if (pos > pagerAdapter.getMaxValue() - pagerAdapter.getMinValue()) {
                    onPageSelected(pos - 1);
                } else if (pos < 0) {
                    onPageSelected(pos + 1);
                } else {
                    // Example: min 1 and position 0 give 1 day, and the date below then adds 0
                    // days, so a one-day request expires on the minimum date itself.
                    selectedDays = pos + eventLimitInfo.getEventExpirationMinDaysNum();
                    descView.announceForAccessibility(String.format(getString(R.string.available_days_group), selectedDays, pagerAdapter.getMaxValue()));
                    // Parses and formats with the same pattern, so the result keeps the full
                    // date-time form both for When and for convertDate below.
                    String requestExpirationDate = DateFormatter.addDays(
                            eventLimitInfo.getEventExpirationMinDate(),
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd HH:mm:ss",
                            selectedDays - 1);

                    ValueAnimator anim = new ValueAnimator();
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.1f, 1);
                    valueAnimator.setDuration(1000);
                    // Uses the account label when it is non-empty, otherwise a string built from
                    // the last three digits.
                    if (accountItem != null) {
                        String accountD;
                        if (accountItem.getAccountLabel() != null && !TextUtils.isEmpty(accountItem.getAccountLabel())) {
                            accountD = accountItem.getAccountLabel();
                        }
                        else {
                            accountD = getString(
                                    R.string.fragment_select_when_deposit_account,
                                    accountItem.getAccountLast3Digit());
                        }
                        descView.setText(
                                getString(  R.string.fragment_select_when_deposit,
                                        DateFormatter.convertDate(
                                                requestExpirationDate,
                                                "yyyy-MM-dd HH:mm:ss",
                                                "dd.MM.yy"),
                                        accountD
                                ));
                    } else
                    descView.setText(
                            getString(  R.string.fragment_select_when_deposit_no_account,

                                    DateFormatter.convertDate(
                                            requestExpirationDate,
                                            "yyyy-MM-dd HH:mm:ss",
                                            "dd.MM.yy")));
                    // Fades the new description in from 10% to full opacity over one second.
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            float progress = (float) animation.getAnimatedValue();
                            descView.setAlpha((float) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.start();

                    // The day count is stored as text and the date in the full yyyy-MM-dd HH:mm:ss
                    // form.
                    when.setDaysLimit(String.valueOf(selectedDays));
                    when.setData(requestExpirationDate);
                    dateView.setContentDescription(
                            String.format(
                                    getString(  R.string.select_when_cd),
                                    pagerAdapter.getMinValue(),
                                    pagerAdapter.getMaxValue(),
                                    selectedDays));
                }
            }
        });
        pagerView.setNumbersPagerAdapter(pagerAdapter);
        dateView.setContentDescription(
                String.format(
                        getString(  R.string.select_when_cd),
                        pagerAdapter.getMinValue(),
                        pagerAdapter.getMaxValue(),
                        selectedDays));

        // Starts in the middle of the range: min 1 and max 30 give (30-1)/2 = 14 by integer
        // division, which is 15 days.
        pagerView.setCurrentItem(Math.round((eventLimitInfo.getEventExpirationMaxDaysNum() - eventLimitInfo.getEventExpirationMinDaysNum()) / 2));
        // Logs the analytics event, then submits the When as the last valid selection filled it.
        fragmentView.findViewById(R.id.fragment_request_when_continue_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GroupRequestAnalytics.INSTANCE.tracGroupRequestAction(getString(R.string.no_group_request_scroll_when));
            submitResult(NavigationAction.CONTINUE, when);
        }
    });
    }
    public RequestWhenFragment() {
        super();
    }

    /**
     * Both objects travel as Parcelables under the keys createView reads back, and accountNumber
     * may be null.
     */
    public static RequestWhenFragment newInstance(GroupEventsLimitInfo eventLimitInfo, P2pAgreementAccountDeailsDataItem accountNumber) {
        Bundle args = new Bundle();
        args.putParcelable("groupEventLimit", eventLimitInfo);
        args.putParcelable("groupAccountNumber", accountNumber);
        RequestWhenFragment fragment = new RequestWhenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRootViewReady(View dialog) {

    }

    @Override
    public void onContentViewReady(View view) {

    }

    @Override
    public void onBindStep(View view, Object data) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_request_when, container, false);

        // Limits and account are read before setupPager, which needs eventLimitInfo and the bound
        // views.
        eventLimitInfo = requireArguments().getParcelable("groupEventLimit");
        accountItem = requireArguments().getParcelable("groupAccountNumber");
        titleView1 = fragmentView.findViewById(R.id.fragment_request_when_title1);
        titleView2 = fragmentView.findViewById(R.id.fragment_request_when_title2);
        pagerView = fragmentView.findViewById(R.id.fragment_request_when_viewpager);
        dateView = fragmentView.findViewById(R.id.fragment_request_when_date);
        descView = fragmentView.findViewById(R.id.fragment_request_when_desc);

        setupPager();

        // Both overrides only call the default behavior, so accessibility events pass through
        // unchanged.
        fragmentView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
            }
        });

        return fragmentView;
    }


}

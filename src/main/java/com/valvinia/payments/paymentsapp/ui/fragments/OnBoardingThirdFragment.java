package com.valvinia.payments.paymentsapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.GradientFragment;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils;

import java.util.ArrayList;

/**
 * Third onboarding page; it reads entry 2 of the onboarding text list, and its title is passed
 * through highlightTap.
 */
public class OnBoardingThirdFragment extends GradientFragment {
    @Override
    public String getScreenName() {
        // A list with fewer than three entries still makes get(2) throw, since only null is
        // checked.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() == null ||
                StaticFileStore.getAndroidFile().getOnBoardingText().get(2) == null) {
            return "";
        }
        // The screen name joins title and subtitle with a comma, the same way as the other
        // onboarding pages.
        return StaticFileStore.getAndroidFile().getOnBoardingText().get(2).getTitle() + ","
                + StaticFileStore.getAndroidFile().getOnBoardingText().get(2).getSubTitle();
    }

    public static OnBoardingThirdFragment newInstance(int fragment_id, ArrayList<Integer> gradientUpperColor, ArrayList<Integer> gradientBottomColor) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", fragment_id);
        args.putIntegerArrayList("gradientUpperColor", gradientUpperColor);
        args.putIntegerArrayList("gradientBottomColor", gradientBottomColor);
        OnBoardingThirdFragment fragment = new OnBoardingThirdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_third, container, false);
        TextView title = (BnhpTextView) view.findViewById(R.id.title);
        TextView subTitle = (BnhpTextView) view.findViewById(R.id.sub_title);
        if (StaticFileStore.getAndroidFile().getOnBoardingText() != null &&
                StaticFileStore.getAndroidFile().getOnBoardingText().get(2) != null) {
            // Only this page runs its title through WalletUiUtils.highlightTap, which gets the
            // host context as well.
            title.setText(WalletUiUtils.highlightTap(getContext(), StaticFileStore.getAndroidFile().getOnBoardingText().get(2).getTitle()));
            subTitle.setText(StaticFileStore.getAndroidFile().getOnBoardingText().get(2).getSubTitle());
        }
        return view;
    }

}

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

import java.util.ArrayList;

/**
 * Fourth onboarding page; it reads entry 3 of the onboarding text list for both title and
 * subtitle.
 */
public class OnBoardingFourthFragment extends GradientFragment {
    @Override
    public String getScreenName() {
        // A list shorter than four entries still makes get(3) throw, since only null is checked.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() == null ||
                StaticFileStore.getAndroidFile().getOnBoardingText().get(3) == null) {
            return "";
        }
        // The screen name joins title and subtitle with a comma, as in "Title,Sub"; a null
        // subtitle gives "Title,null".
        return StaticFileStore.getAndroidFile().getOnBoardingText().get(3).getTitle()
                + "," + StaticFileStore.getAndroidFile().getOnBoardingText().get(3).getSubTitle();
    }

    public static OnBoardingFourthFragment newInstance(int fragment_id, ArrayList<Integer> gradientUpperColor, ArrayList<Integer> gradientBottomColor) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", fragment_id);
        args.putIntegerArrayList("gradientUpperColor", gradientUpperColor);
        args.putIntegerArrayList("gradientBottomColor", gradientBottomColor);
        OnBoardingFourthFragment fragment = new OnBoardingFourthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_fourth, container, false);
        TextView title = (BnhpTextView) view.findViewById(R.id.title);
        TextView subTitle = (BnhpTextView) view.findViewById(R.id.sub_title);
        // When the text is missing, both views keep their layout defaults.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() != null &&
                StaticFileStore.getAndroidFile().getOnBoardingText().get(3) != null) {
            title.setText(StaticFileStore.getAndroidFile().getOnBoardingText().get(3).getTitle());
            subTitle.setText(StaticFileStore.getAndroidFile().getOnBoardingText().get(3).getSubTitle());
        }
        return view;
    }

}

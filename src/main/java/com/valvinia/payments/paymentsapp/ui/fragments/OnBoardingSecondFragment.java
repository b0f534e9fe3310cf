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
 * Second onboarding page; it reads entry 1 of the onboarding text list for title and subtitle.
 */
public class OnBoardingSecondFragment extends GradientFragment {
    @Override
    public String getScreenName() {
        // A list with fewer than two entries still makes get(1) throw, since only null is checked.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() == null ||
                StaticFileStore.getAndroidFile().getOnBoardingText().get(1) == null) {
            return "";
        }
        // The screen name joins title and subtitle with a comma; a null subtitle shows as "null".
        return StaticFileStore.getAndroidFile().getOnBoardingText().get(1).getTitle()
                + "," + StaticFileStore.getAndroidFile().getOnBoardingText().get(1).getSubTitle();
    }

    public static OnBoardingSecondFragment newInstance(int fragment_id, ArrayList<Integer> gradientUpperColor, ArrayList<Integer> gradientBottomColor) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", fragment_id);
        args.putIntegerArrayList("gradientUpperColor", gradientUpperColor);
        args.putIntegerArrayList("gradientBottomColor", gradientBottomColor);
        OnBoardingSecondFragment fragment = new OnBoardingSecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_second, container, false);
        TextView title = (BnhpTextView) view.findViewById(R.id.title);
        TextView subTitle = (BnhpTextView) view.findViewById(R.id.sub_title);
        // When the text is missing, the title and subtitle keep their layout defaults.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() != null &&
                StaticFileStore.getAndroidFile().getOnBoardingText().get(1) != null) {
            title.setText(StaticFileStore.getAndroidFile().getOnBoardingText().get(1).getTitle());
            subTitle.setText(StaticFileStore.getAndroidFile().getOnBoardingText().get(1).getSubTitle());
        }
        return view;
    }

}

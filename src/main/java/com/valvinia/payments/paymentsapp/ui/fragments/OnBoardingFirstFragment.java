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
 * First onboarding page; its title comes from entry 0 of the onboarding text list in the static
 * Android file.
 */
public class OnBoardingFirstFragment extends GradientFragment {

    @Override
    public String getScreenName() {
        // The checks cover a null list or a null entry 0, but an empty list still makes get(0)
        // throw.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() == null ||
                StaticFileStore.getAndroidFile().getOnBoardingText().get(0) == null) {
            return "";
        }
        return StaticFileStore.getAndroidFile().getOnBoardingText().get(0).getTitle();
    }

    /**
     * Arguments go in the Bundle so the fragment can be recreated with the same id and gradient
     * colours.
     */
    public static OnBoardingFirstFragment newInstance(int fragment_id, ArrayList<Integer> gradientUpperColor, ArrayList<Integer> gradientBottomColor) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", fragment_id);
        args.putIntegerArrayList("gradientUpperColor", gradientUpperColor);
        args.putIntegerArrayList("gradientBottomColor", gradientBottomColor);
        OnBoardingFirstFragment fragment = new OnBoardingFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_first, container, false);
        TextView title = (BnhpTextView) view.findViewById(R.id.title);
        // The layout's own title text stays when the onboarding text or entry 0 is missing.
        if (StaticFileStore.getAndroidFile().getOnBoardingText() != null &&
                StaticFileStore.getAndroidFile().getOnBoardingText().get(0) != null) {
            title.setText(StaticFileStore.getAndroidFile().getOnBoardingText().get(0).getTitle());
        }
        return view;
    }
}

package com.valvinia.payments.paymentsapp.baseclasses;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A page of the intro carousel. Its arguments hold the two colours (r, g, b lists
 * "gradientUpperColor" and "gradientBottomColor") that the carousel blends its background
 * between as the pages scroll, and the page names itself for the announcement of the page.
 */
public abstract class GradientFragment extends Fragment {

    public abstract String getScreenName();

    public int[] getUpperColors() {
        return colors("gradientUpperColor");
    }

    public int[] getBottomColors() {
        return colors("gradientBottomColor");
    }

    /** Told while the carousel scrolls from this page or onto it; a page that moves with it overrides this. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private int[] colors(String key) {
        ArrayList<Integer> list = getArguments() == null ? null : getArguments().getIntegerArrayList(key);
        int[] colors = new int[3];
        for (int i = 0; list != null && i < colors.length && i < list.size(); i++) {
            colors[i] = list.get(i);
        }
        return colors;
    }
}

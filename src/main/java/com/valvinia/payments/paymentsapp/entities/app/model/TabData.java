/*
 * Pairs a fragment with its tab title and an optional content description. The two-argument
 * constructor leaves the description null. There are no setters, so values are fixed after
 * construction.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

import androidx.fragment.app.Fragment;

public class TabData {

    private Fragment fragment;
    private String tabName;
    private String tabContentDescription;

    public TabData(Fragment fragment, String tabName) {
        this.fragment = fragment;
        this.tabName = tabName;
    }

    public TabData(Fragment fragment, String tabName, String contentDescription) {
        this.fragment = fragment;
        this.tabName = tabName;
        this.tabContentDescription = contentDescription;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTabContentDescription() {
        return tabContentDescription;
    }

    public String getTabName() {

        return tabName;
    }
}

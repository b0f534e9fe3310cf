/*
 * Abstract binding for a main screen layout that only exposes its views, such as the app bar, side
 * panels, footer texts and a ViewPager2, as public final fields for callers to use directly. It
 * declares no variables and no binding logic. A subclass fills every field through the protected
 * constructor, whose parameter order must match the order in which that subclass passes its mapped
 * views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bit.bitui.component.BnhpTextView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class MainScreenBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final FrameLayout frameLayout;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;

    public final View divider;

    public final ConstraintLayout rootLayout;

    public final ImageView icon;

    public final LinearLayout footerLayout;

    public final BnhpTextView titleText;
    public final BnhpTextView subtitleText;
    public final BnhpTextView statusText;

    public final ViewPager2 pager;

    /**
     * Each argument is stored once here, and the fields are final, so the views this binding
     * exposes cannot be replaced after construction.
     */
    protected MainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                AppBarLayout appBar,
                                FrameLayout frameLayout,
                                LinearLayout leftPanel, LinearLayout rightPanel,
                                View divider,
                                ConstraintLayout rootLayout,
                                ImageView icon,
                                LinearLayout footerLayout,
                                BnhpTextView titleText,
                                BnhpTextView subtitleText,
                                BnhpTextView statusText,
                                ViewPager2 pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.frameLayout = frameLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.divider = divider;
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.pager = pager;

    }

}

/*
 * Abstract binding for the onboarding pager screen that exposes its views as public final fields.
 * These are an app bar with a header animation, a ViewPager2 for the pages, a progress bar,
 * continue and skip buttons in a bottom layout, and a nested toolbar binding. It holds no
 * variables; a subclass maps each view from the layout and passes it into the constructor.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.AnimationHeaderView;
import com.valvinia.payments.paymentsapp.ui.views.DragDisabledAppBarLayout;

public abstract class OnboardingPagerBinding extends ViewDataBinding {
  public final DragDisabledAppBarLayout appBar;

  public final LinearLayout bottomLayout;

  public final BnhpButton continueButton;

  public final CoordinatorLayout coordinatorLayout;

  public final AnimationHeaderView headerAnimation;

  public final ProgressBar progressBar;

  public final BnhpButton skipButton;

  /**
   * Nested binding for the included toolbar. It is null when that view is absent from the layout.
   */
  public final ToolbarBackBinding toolbar;

  public final ViewPager2 viewPager;

  protected OnboardingPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DragDisabledAppBarLayout appBar, LinearLayout bottomLayout, BnhpButton continueButton,
      CoordinatorLayout coordinatorLayout, AnimationHeaderView headerAnimation,
      ProgressBar progressBar, BnhpButton skipButton, ToolbarBackBinding toolbar,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomLayout = bottomLayout;
    this.continueButton = continueButton;
    this.coordinatorLayout = coordinatorLayout;
    this.headerAnimation = headerAnimation;
    this.progressBar = progressBar;
    this.skipButton = skipButton;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }
}

/*
 * Binds the onboarding pager layout and, on the rebind after invalidateAll, sizes the app bar to a
 * fraction of the screen height. The other views are handed to the superclass, most of them
 * located by id through sViewsWithIds, and the class takes no variables. Bit 0x1 is the only dirty
 * bit: invalidateAll sets it and executeBindings clears it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.utils.DisplayUtils;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.AnimationHeaderView;
import com.valvinia.payments.paymentsapp.ui.views.DragDisabledAppBarLayout;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class OnboardingScreenBinding extends OnboardingPagerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final RelativeLayout mboundView2;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the ten-slot array that mapBindings fills. Slots 0 to 2
    // (coordinator, app bar, inner RelativeLayout) have no entry in this table.
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.headerAnimation, 4);
    sViewsWithIds.put(R.id.viewPager, 5);
    sViewsWithIds.put(R.id.progressBar, 6);
    sViewsWithIds.put(R.id.bottomLayout, 7);
    sViewsWithIds.put(R.id.continueBtn, 8);
    sViewsWithIds.put(R.id.skipBtn, 9);
  }

  public OnboardingScreenBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private OnboardingScreenBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (DragDisabledAppBarLayout) bindings[1]
        , (LinearLayout) bindings[7]
        , (BnhpButton) bindings[8]
        , (CoordinatorLayout) bindings[0]
        , (AnimationHeaderView) bindings[4]
        , (ProgressBar) bindings[6]
        , (BnhpButton) bindings[9]
        , bindings[3] != null ? ToolbarBackBinding.bind((View) bindings[3]) : null
        , (ViewPager2) bindings[5]
        );
    this.appBar.setTag(null);
    this.coordinatorLayout.setTag(null);
    this.mboundView2 = (RelativeLayout) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Accepts any id and stores nothing.
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Example: a screen 2401 pixels high gives 2401 * 0.3 = 720.3, which the int cast truncates to
    // 720. This runs only while bit 0x1 is set, that is, after invalidateAll.
    if ((dirtyFlags & 0x1L) != 0) {
        // the app bar takes 30% of the screen height
        BindingAdaptersKt.setHeight(this.appBar, (int)(DisplayUtils.getScreenHeight(getRoot().getContext()) * 0.3F));
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

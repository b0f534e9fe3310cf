/*
 * Binds an exit screen to an UpsellType: the item supplies the button text, the header visibility
 * and the animation asset, and the animation view is sized from the screen height. setItem stores
 * the item in viewModel, raises bit 1 and requests a rebind, while invalidateAll raises bit 2.
 * executeBindings takes and clears the bits under the lock and applies the item-derived values
 * when either bit is set. It sets the animation height only on a full invalidation.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.utils.DisplayUtils;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.onboarding.UpsellType;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class ExitScreenBinding extends ScreenWithLottieBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable private static final SparseIntArray sViewsWithIds;

  @NonNull private final LinearLayout rootLayout;
  private long mDirtyFlags = -1L;

  public ExitScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root at 0, tagged views at 1 to 3, and the two ids from sViewsWithIds at 4
    // and 5.
    this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ExitScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(
        bindingComponent,
        root,
        0
        ,(BnhpButton) bindings[3]
        , (BnhpTextView) bindings[2]
        , (BnhpTextView) bindings[5]
        , (LottieAnimationView) bindings[1]
        , (RecyclerView) bindings[4]
        );
    // Clears the tags that mapBindings used to locate these views.
    this.actionButton.setTag(null);
    this.headerText.setTag(null);
    this.loaderAnimation.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Any other id returns false, telling the caller that this binding has no such variable.
    if (BR.item == variableId) {
      this.setItem((UpsellType) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable UpsellType item) {
    this.viewModel = item;
    synchronized (this) {
      this.mDirtyFlags |= 1L;
    }
    this.notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }

    UpsellType item = this.viewModel;

    // Defaults used when item is null: 0 for visibility (View.VISIBLE), null button text and a
    // null animation path.
    int headerTextVisibility = 0;
    String actionButtonTextText = null;

    String animationPath = null;
    // Mask 3 covers both the item bit and the full-invalidate bit, so the first pass after
    // construction writes the defaults even if setItem was never called.
    if ((dirtyFlags & 3L) != 0L && item != null) {
      // getSpacing's result goes straight into setVisibility, so it has to be one of the View
      // visibility constants.
      headerTextVisibility = item.getSpacing();
      animationPath = item.getAnimationAsset();
      actionButtonTextText = item.getButtonText();
    }

    if ((dirtyFlags & 3L) != 0) {
      TextViewBindingAdapter.setText(this.actionButton, actionButtonTextText);
      this.headerText.setVisibility(headerTextVisibility);
      BindingAdaptersKt.setAnimationPath(loaderAnimation, animationPath);
    }

    // Runs only after invalidateAll, because setItem raises bit 1 alone; for example, a
    // 2400-pixel-high screen gives 720, and the cast drops any fraction.
    if ((dirtyFlags & 2) != 0) {
      // the animation takes 30% of the screen height
      BindingAdaptersKt.setHeight(loaderAnimation, (int) (DisplayUtils.getScreenHeight(getRoot().getContext())*0.3f));
    }

  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while any bit is set; there is no included binding to check.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Overwrites the bits instead of ORing them, and nothing is lost because mask 3 also matches
      // bit 2, so item values are reapplied as well.
      mDirtyFlags = 2;
    }
    this.requestRebind();
  }


  static {
    // No included layouts; two views are found by id and the rest by their tags.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerView, 4);
    sViewsWithIds.put(R.id.exit, 5);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

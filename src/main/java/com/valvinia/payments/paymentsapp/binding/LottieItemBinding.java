/*
 * Binds a ListItem.LottieItem to an animation view by passing the item's path to the
 * setAnimationPath adapter. setItem stores the item, raises bit 1 and requests a rebind, while
 * invalidateAll raises bit 2. executeBindings takes and clears the bits under the lock and
 * reapplies the path when either bit is set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class LottieItemBinding extends LottieAnimationBinding {

  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds = null;

  @NonNull private final ConstraintLayout rootLayout;
  private long dirtyFlags = -1L;

  public LottieItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root layout at 0 and the animation view at 1, both found by their tags.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private LottieItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LottieAnimationView) bindings[1]
    );
    this.animationView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    boolean variableSet = true;
    // Only the item variable is accepted; any other id returns false.
    if (BR.item == variableId) {
      this.setItem((ListItem.LottieItem) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable ListItem.LottieItem item) {
    this.mItem = item;
    synchronized (this) {
      this.dirtyFlags |= 1L;
    }
    this.notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    ListItem.LottieItem item = mItem;

    String itemPath = null;
    // Mask 3 joins the item bit and the full bit; a null item leaves the path null, and the
    // adapter is still called with it, so clearing the item also reaches the view.
    if ((dirtyFlags & 3L) != 0L && item != null) {
      itemPath = item.getPath();
    }

    if ((dirtyFlags & 3) != 0) {
      BindingAdaptersKt.setAnimationPath(this.animationView, itemPath);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets the bits rather than ORing them, and bit 2 alone still satisfies mask 3, so a pending
      // item change is reapplied anyway.
      dirtyFlags = 2L;
    }
    this.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

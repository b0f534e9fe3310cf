/*
 * Loads a SmallImage into the icon of a ConstraintLayout row, using the item's URL with its
 * placeholder resource as fallback. setItem marks bit 0x1 and requests a rebind. executeBindings
 * redraws the icon when that bit or invalidateAll's 0x4 is set. The action handler is only stored
 * and triggers no rebind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.SmallImage;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class IconLabelBinding extends IconItemBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public IconLabelBinding(DataBindingComponent bindingComponent, View root) {
    // Two bound views: the outer layout at index 0 and the icon at index 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private IconLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        );
    this.icon.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      if (BR.payload == variableId) {
        setActionHandler((ItemActionListener) variable);
      }
      else if (BR.item == variableId) {
        setItem((SmallImage) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setActionHandler(ItemActionListener actionHandler) {
    // Only stored; no dirty bit is set, and executeBindings does not read this field.
    this.mActionHandler = actionHandler;
  }

  public void setItem(SmallImage item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing in one locked step keeps a bit that setItem sets during this pass for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SmallImage item = mItem;
    java.lang.String itemUrl = null;
    int itemPlaceHolder = 0;

    // Mask 0x5 covers setItem and invalidateAll. A null item passes a null URL and placeholder 0
    // to loadImageWithFallback.
    if ((dirtyFlags & 0x5L) != 0) {
        if (item != null) {
          itemUrl = item.getUrl();
          itemPlaceHolder = item.getPlaceHolder();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        BindingAdaptersKt.loadImageWithFallback(this.icon, itemUrl, itemPlaceHolder);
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
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is registered, so field changes are never handled here.
    return false;
  }
}

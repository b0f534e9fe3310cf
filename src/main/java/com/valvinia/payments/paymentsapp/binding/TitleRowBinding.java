/*
 * Binds a CollapsingHashView to a title/subtitle row. The item's key becomes the title, its value
 * the subtitle, and its visible flag shows or hides the whole row. setTitleItem marks bit 0x1 and
 * requests a rebind. executeBindings reads and clears the bits and rewrites all three views when
 * the item bit or invalidateAll's 0x4 is set. The action handler is only stored.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.CollapsingHashView;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class TitleRowBinding extends TitleSubtitleBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public TitleRowBinding(DataBindingComponent bindingComponent, View root) {
    // Three bound views, all passed to the superclass: the root layout at 0, the title at 1 and
    // the subtitle at 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private TitleRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (BnhpTextView) bindings[1]
        , (BnhpTextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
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
        setTitleItem((CollapsingHashView) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setActionHandler(ItemActionListener actionHandler) {
    // No dirty bit or rebind follows, because no view depends on the handler.
    this.mActionHandler = actionHandler;
  }

  public void setTitleItem(CollapsingHashView titleItem) {
    this.mTitleItem = titleItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing in one locked step keeps a bit set during this pass for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String titleItemValue = null;
    CollapsingHashView titleItem = mTitleItem;
    java.lang.String titleItemKey = null;
    boolean titleItemVisible = false;

    // With a null item the row is hidden and both texts get null, because the visibility default
    // is false.
    if ((dirtyFlags & 0x5L) != 0) {
        if (titleItem != null) {
          titleItemKey = titleItem.getKey();
          titleItemValue = titleItem.getValue();
          titleItemVisible = titleItem.getVisible();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {
        BindingAdaptersKt.setVisible(this.rootLayout, titleItemVisible);
        // A hidden row still gets its texts rewritten, so they are current if a later item makes
        // the row visible.
        TextViewBindingAdapter.setText(this.titleText, titleItemKey);
        TextViewBindingAdapter.setText(this.subtitleText, titleItemValue);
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
    return false;
  }
}

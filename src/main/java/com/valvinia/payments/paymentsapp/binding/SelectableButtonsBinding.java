/*
 * Binds a PopupButtonsModel to a primary and a secondary button and routes their clicks to a
 * PopupButtonsListener. setItem raises bit 1, setItemHandler raises bit 2 and invalidateAll raises
 * bit 4. executeBindings sets the button texts when bit 1 or 4 is set and attaches the click
 * listeners only on a full invalidation. The listeners are ItemClickListener objects created with
 * ids 1 and 2, the same values that onItemClick switches on, and onItemClick reads the current
 * handler at click time.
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

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.PopupButtonsModel;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;

public class SelectableButtonsBinding extends TwoButtonsBinding implements ItemClickListener.ClickHandler {

  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds = null;

  @NonNull private final LinearLayout rootLayout;
  /**
   * Both listeners are created once in the constructor, so the same objects are reused across
   * rebinds.
   */
  @Nullable private final View.OnClickListener mSecondaryClickListener;
  @Nullable private final View.OnClickListener mPrimaryClickListener;

  private long dirtyFlags = -1L;

  public SelectableButtonsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SelectableButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (BnhpButton) bindings[2]
        , (BnhpButton) bindings[1]
    );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.primaryButton.setTag(null);
    this.secondaryButton.setTag(null);
    this.setRootTag(root);

    // In onItemClick, id 1 pairs the secondary button with the negative action and id 2 pairs the
    // primary button with the positive action.
    this.mSecondaryClickListener = new ItemClickListener(this, 1);
    this.mPrimaryClickListener = new ItemClickListener(this,  2);

    this.invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    boolean variableSet = true;
    if (BR.item == variableId) {
      this.setItem((PopupButtonsModel) value);
    } else if (BR.payload == variableId) {
      this.setItemHandler((PopupButtonsModel.PopupButtonsListener) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItemHandler(@Nullable PopupButtonsModel.PopupButtonsListener itemHandler) {
    this.mItemHandler = itemHandler;
    synchronized (this) {
      // No branch in executeBindings tests bit 2; the handler is read when a button is clicked, so
      // a new handler takes effect without a rebind.
      this.dirtyFlags |= 2L;
    }
    this.notifyPropertyChanged(BR.payload);
    super.requestRebind();
  }

  public void setItem(@Nullable PopupButtonsModel item) {
    this.mItem = item;
    synchronized (this) {
      this.dirtyFlags |= 1L;
    }
    this.notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int flag, View view) {
    boolean listener = false;
    // A null handler makes either click do nothing, and flags other than 1 and 2 are ignored.
    switch (flag) {
      case 1:
        listener = this.mItemHandler != null;
        if (listener) {
          this.mItemHandler.onNegativeClick();
          return;
        }
        return;

      case 2:

        listener = mItemHandler != null;
        if (listener) {
          this.mItemHandler.onPositiveClick();
          return;
        }
        return;

    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    PopupButtonsModel item = this.mItem;

    String primaryButtonTextPositiveText = null;
    String secondaryButtonTextNegativeText = null;
    // Mask 5 is bit 1 | bit 4; with a null item, both buttons get null text.
    if ((dirtyFlags & 5) != 0L && item != null) {
      secondaryButtonTextNegativeText = item.getNegativeButtonText();
      primaryButtonTextPositiveText = item.getPositiveButtonText();
    }

    // Listeners are attached only on a full invalidation, which the constructor triggers, so they
    // are in place after the first pass.
    if ((dirtyFlags & 4) != 0) {
      this.primaryButton.setOnClickListener(this.mPrimaryClickListener);
      this.secondaryButton.setOnClickListener(this.mSecondaryClickListener);
    }
    if ((dirtyFlags & 5) != 0) {
      // Each button shows the text of the action its click takes.
      TextViewBindingAdapter.setText(this.primaryButton, primaryButtonTextPositiveText);
      TextViewBindingAdapter.setText(this.secondaryButton, secondaryButtonTextNegativeText);
    }

  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 4 alone matches masks 4 and 5, so both the texts and the listeners are reapplied.
      this.dirtyFlags = 4L;
    }
    this.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

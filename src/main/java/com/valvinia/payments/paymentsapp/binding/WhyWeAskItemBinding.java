/*
 * Makes a text inside a LinearLayout clickable and forwards each click to an
 * OnboardingField.ActionListener's onWhyWeAskItClicked. setActionListener stores the listener,
 * marks bit 0x1 and requests a rebind. executeBindings acts only on 0x2, which invalidateAll sets,
 * to attach the click listener. onItemClick reads the listener at click time, so a replaced
 * listener is used without any rebind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public class WhyWeAskItemBinding extends OnboardingFieldBindingBase implements ItemClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final BnhpTextView mboundView1;

  private final View.OnClickListener mClickListener;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public WhyWeAskItemBinding(DataBindingComponent bindingComponent, View root) {
    // Two bound views: the container at index 0 and the clickable text at index 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private WhyWeAskItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        );
    this.containerLayout.setTag(null);
    this.mboundView1 = (BnhpTextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    mClickListener = new ItemClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // Only BR.payload is accepted; this binding takes no item variable.
      if (BR.payload == variableId) {
        setActionListener((OnboardingField.ActionListener) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setActionListener(OnboardingField.ActionListener actionListener) {
    this.actionListener = actionListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.payload);
    super.requestRebind();
  }

  @Override
  public final void onItemClick(int position, View view) {
    OnboardingField.ActionListener item = this.actionListener;
    boolean itemNotNull = false;
    itemNotNull = (item) != (null);
    // With no listener set, the click is ignored.
    if (itemNotNull) {
      item.onWhyWeAskItClicked();
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Bit 0x2 comes only from invalidateAll, so the text's click listener is attached on the first
    // bind and not re-attached when the listener changes.
    if ((dirtyFlags & 0x2L) != 0) {
        this.mboundView1.setOnClickListener(mClickListener);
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
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

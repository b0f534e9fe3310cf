/*
 * Binds a plain ConstraintLayout container that holds a ViewItem config and an ItemActionListener
 * handler but pushes neither onto any view. Its setters only store the value, with no dirty bit
 * and no rebind request. executeBindings just clears the flags that invalidateAll set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public class ContainerBinding extends DataItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public ContainerBinding(DataBindingComponent bindingComponent, View root) {
    // Only the root view is bound, so the array has a single slot.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      if (BR.payload == variableId) {
        setHandler((ItemActionListener) variable);
      }
      else if (BR.item == variableId) {
        setConfig((ViewItem) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setHandler(ItemActionListener handler) {
    // Stores the handler only; no dirty bit or rebind follows, because nothing in executeBindings
    // reads it.
    this.mHandler = handler;
  }

  public void setConfig(ViewItem config) {
    this.mConfig = config;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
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
        // Setting the flag makes hasPendingBindings true until the requested rebind clears it.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

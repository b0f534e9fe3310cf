/*
 * Abstract base for the bank-account edit bottom sheet, keeping its RecyclerView, save button and
 * included toolbar binding, which subclasses such as AddBankAccountBinding fill from their
 * bindings arrays. The two static inflate methods build a binding from the
 * bottom_sheet_edit_bank_account layout, the shorter one delegating to the longer.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.R;

public abstract class BottomSheetEditBankAccountBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final BnhpButton saveButton;

  public final BasicToolbarBinding toolbar;

  protected BottomSheetEditBankAccountBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, BnhpButton saveButton,
      BasicToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  public static BottomSheetEditBankAccountBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent from DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetEditBankAccountBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The component arrives as a plain Object; attachToRoot decides whether the inflated view is
    // added to root, as with LayoutInflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_edit_bank_account, root, attachToRoot, component);
  }
}

/*
 * Abstract base for the bank-accounts layout, holding its RecyclerView and two included bindings.
 * The field named collapsingToolbar has type ItemHolderBinding and the field named continueButton
 * has type CollapsingToolbarBinding, and the constructor assigns them in that order.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BankAccountsBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final ItemHolderBinding collapsingToolbar;

  public final CollapsingToolbarBinding continueButton;

  protected BankAccountsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ItemHolderBinding collapsingToolbar,
      CollapsingToolbarBinding continueButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.collapsingToolbar = collapsingToolbar;
    this.continueButton = continueButton;
  }
}

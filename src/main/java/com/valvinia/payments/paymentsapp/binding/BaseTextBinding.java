/*
 * Abstract data binding with one title text view and two protected variables, an
 * ItemActionListener and a Reason, that a concrete subclass assigns and binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem.Reason;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class BaseTextBinding extends ViewDataBinding {
  @NonNull
  public final BnhpTextView titleText;

  protected ItemActionListener itemModel;

  protected Reason viewModel;

  protected BaseTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BnhpTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}

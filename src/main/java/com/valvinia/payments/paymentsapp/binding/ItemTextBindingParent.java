/*
 * Abstract data-binding base that exposes a single text view as a public final field, with
 * protected slots for a TitleBackground model and an item action listener that a subclass binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class ItemTextBindingParent extends ViewDataBinding {
  public final BnhpTextView textView;

  protected ItemAdapter.ItemActionListener mListener;

  protected ViewItem.TitleBackground mVm;

  protected ItemTextBindingParent(Object _bindingComponent, View _root, int _localFieldCount,
      BnhpTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}

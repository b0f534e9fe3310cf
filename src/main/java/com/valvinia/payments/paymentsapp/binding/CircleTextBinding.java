/*
 * Holds the avatar and title views of a bank choice item, plus the Bank it shows and the
 * Bank.BankSelectionListener, as fields for subclasses to bind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank;

public abstract class CircleTextBinding extends ViewDataBinding {
  public final CircleImageView avatar;

  public final BnhpTextView title;

  protected Bank mItem;

  protected Bank.BankSelectionListener mPresenter;

  protected CircleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar, BnhpTextView title) {
    // The base class gets the root view first; the two child views are then kept in the fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.title = title;
  }
}

/*
 * Holds the views of a bank account list row, an avatar and balance and name text inside a
 * ConstraintLayout, as public final fields for callers and subclasses to bind, plus the
 * BankAccount that the row shows.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount;

public abstract class BankAccountItemBinding2 extends ViewDataBinding {
  public final CircleImageView avatar;

  public final BnhpTextView balance;

  public final BnhpTextView name;

  public final ConstraintLayout root;

  protected BankAccount mBankAccount;

  protected BankAccountItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, BnhpTextView name, CircleImageView avatar, BnhpTextView balance) {
    // The base class must get the root view and local field count first; the four child views are
    // then kept in the fields the row binds.
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.name = name;
    this.avatar = avatar;
    this.balance = balance;
  }
}

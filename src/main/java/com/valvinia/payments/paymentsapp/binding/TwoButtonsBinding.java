/*
 * Abstract base that holds a primary and a secondary button plus a popup model and listener.
 * Subclasses such as SelectableButtonsBinding store these through their setters and read them to
 * set button texts and route clicks. The constructor only keeps the two buttons.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.faq.PopupButtonsModel;

public abstract class TwoButtonsBinding extends ViewDataBinding {
  protected PopupButtonsModel mItem;
  protected PopupButtonsModel.PopupButtonsListener mItemHandler;
  public final BnhpButton primaryButton;
  public final BnhpButton secondaryButton;

  protected TwoButtonsBinding(Object bindingComponent, View root, int localFieldCount,
      BnhpButton primaryButton, BnhpButton secondaryButton) {
    super(bindingComponent, root, localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }
}

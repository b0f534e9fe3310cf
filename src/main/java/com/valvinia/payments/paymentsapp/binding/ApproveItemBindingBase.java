/*
 * Abstract data-binding base that exposes an avatar image view, an image button and a container
 * layout as public final fields, plus protected slots for a NeemaRecipient and its selection
 * listener that a subclass fills and binds. The constructor passes the binding component, root
 * view and local field count to ViewDataBinding, then stores the three views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;
import com.valvinia.payments.paymentsapp.neema.recipient.NeemaRecipient;

public abstract class ApproveItemBindingBase extends ViewDataBinding {
  public final CustomPlaceHolderImageView avatar;

  public final ImageButton button;

  public final LinearLayoutCompat container;

  protected NeemaRecipient.RecipientSelectionListener mListener;

  protected NeemaRecipient mVm;

  protected ApproveItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      CustomPlaceHolderImageView avatar, LinearLayoutCompat container, ImageButton button) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.container = container;
    this.button = button;
  }
}

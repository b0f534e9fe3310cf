/*
 * Abstract data-binding base with no views of its own; it only holds a protected ImageItem model
 * slot for a subclass to bind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.faq.ImageItem;

public abstract class IconBindingBase extends ViewDataBinding {
  protected ImageItem mVm;

  protected IconBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

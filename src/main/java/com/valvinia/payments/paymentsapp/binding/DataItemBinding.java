/*
 * Abstract binding base that holds a ViewItem config and an ItemActionListener handler for
 * subclasses such as ContainerBinding.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class DataItemBinding extends ViewDataBinding {
  protected ViewItem mConfig;

  protected ItemActionListener mHandler;

  protected DataItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

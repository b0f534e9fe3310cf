/*
 * Abstract base for a binding with no mapped views. It holds a ViewItem.Space2 model and an item
 * action handler, which SimpleLayoutBinding fills and binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class CardItemBinding2 extends ViewDataBinding  {
    protected ViewItem.Space2 viewModel;
    protected ItemAdapter.ItemActionListener handler;
    protected CardItemBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

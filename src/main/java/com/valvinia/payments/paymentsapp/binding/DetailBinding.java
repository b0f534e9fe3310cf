/*
 * Abstract binding that exposes a separator view and holds a ViewItem.Footer item and an
 * ItemAdapter.ItemActionListener for subclasses; it binds nothing itself.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class DetailBinding extends ViewDataBinding {

    public final View separatorView;

    protected ViewItem.Footer item;
    protected ItemAdapter.ItemActionListener actionHandler;

    protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View separatorView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorView = separatorView;
    }

}

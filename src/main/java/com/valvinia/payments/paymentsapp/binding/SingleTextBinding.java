/*
 * Abstract data-binding base for a layout with a single title text view and a nullable TextItem
 * that subclasses may assign.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.faq.TextItem;

public abstract class SingleTextBinding extends ViewDataBinding {
    public final BnhpTextView titleView;

    protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount, BnhpTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }

    /**
     * Null until a subclass assigns it.
     */
    @Nullable
    protected TextItem item;
}

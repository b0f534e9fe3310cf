/*
 * Base for a binding whose layout holds one text view, keeping an amount item model and an item
 * action listener as protected variables for subclasses to bind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

abstract public class TextItemBinding extends ViewDataBinding {

    // views
    public final BnhpTextView textView;

    // variables
    protected ViewItem.Amount mModel;
    protected ItemAdapter.ItemActionListener mListener;

    protected TextItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BnhpTextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

}

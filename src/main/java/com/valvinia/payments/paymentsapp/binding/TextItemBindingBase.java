/*
 * Abstract base holding a HeaderTitleItem and the single text view that displays it. A subclass
 * stores the item and binds its fields to textView.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem;

public abstract class TextItemBindingBase extends ViewDataBinding {

    protected ListItem.HeaderTitleItem item;
    @NonNull
    public final BnhpTextView textView;
    protected TextItemBindingBase(Object bindingComponent, View root, int localFieldCount
        , BnhpTextView textView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

}

/*
 * Abstract base for a single text view that holds a TextNoBackground item and an ItemAdapter
 * action listener. Its subclasses set those fields and bind them to textView.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class ContentTextBindingBase extends ViewDataBinding {

    protected ItemAdapter.ItemActionListener handler;
    protected ViewItem.TextNoBackground item;
    @NonNull
    public final BnhpTextView textView;
    protected ContentTextBindingBase(Object bindingComponent, View root, int localFieldCount
        , BnhpTextView textView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

}

/*
 * Abstract data-binding base for a layout that shows a key and a value as two text views. It keeps
 * both views final and holds a nullable KeyValueRow that a subclass such as GravityTextBinding
 * sets and applies.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.faq.KeyValueRow;

public abstract class TextPairBinding extends ViewDataBinding {
    public final BnhpTextView primaryText;

    public final BnhpTextView secondaryText;

    protected TextPairBinding(Object _bindingComponent, View _root, int _localFieldCount, BnhpTextView primaryText, BnhpTextView secondaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Nullable
    protected KeyValueRow item;
}

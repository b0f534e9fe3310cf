/*
 * Abstract base exposing a key text view and an icon view, which KeyIndicatorBinding fills from
 * its mapped slots 1 and 2; it keeps no variables.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;

public abstract class KeyTextBinding extends ViewDataBinding {

    public final ImageView iconView;

    public final BnhpTextView keyText;

    protected KeyTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconView, BnhpTextView keyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.keyText = keyText;
    }
}

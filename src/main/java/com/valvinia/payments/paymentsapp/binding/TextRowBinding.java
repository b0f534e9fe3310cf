/*
 * Abstract binding that exposes a title text view and a LinearLayout container. It holds a
 * ViewItem.TitleWithBitLogo model and an ItemAdapter.ItemActionListener for subclasses to bind,
 * and has no binding logic of its own.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public abstract class TextRowBinding extends ViewDataBinding {

    public final BnhpTextView titleText;

    public final LinearLayout container;

    protected ViewItem.TitleWithBitLogo model;
    protected ItemAdapter.ItemActionListener actionHandler;

    protected TextRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             BnhpTextView titleText, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.container = container;
    }

}

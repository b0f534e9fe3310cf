/*
 * Abstract binding that holds a title text view and a protected TextWithIcon model, which a
 * subclass stores and binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.faq.TextWithIcon;

public abstract class TitleBinding extends ViewDataBinding {
    public final BnhpTextView titleView;
    /**
     * Never written here; only subclasses set it.
     */
    protected TextWithIcon itemModel;

    protected TitleBinding(Object _bindingComponent, View _root, int _localFieldCount, BnhpTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }

}

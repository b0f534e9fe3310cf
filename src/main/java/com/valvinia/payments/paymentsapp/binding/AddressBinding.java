/*
 * Abstract data-binding base for a layout with one title text view, which a subclass constructor
 * passes in and this class keeps as a final field.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressResponse;

public abstract class AddressBinding extends ViewDataBinding {
    public final BnhpTextView titleView;

    protected AddressBinding(Object _bindingComponent, View _root, int _localFieldCount, BnhpTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }

    /**
     * Both variables start null and stay so until a subclass sets them.
     */
    @Nullable
    protected AddressResponse.ActionListener actionListener;

    @Nullable
    protected AddressResponse address;
}

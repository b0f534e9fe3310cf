/*
 * Base binding for a text input row that exposes the input layout, keeps a text input model and
 * listener for subclasses, and offers static inflate helpers.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.faq.TextInput;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

abstract public class TextInputItemBinding extends ViewDataBinding {

    // views
    public final BitTextInputLayout inputLayout;

    // variables
    protected TextInput mModel;
    protected TextInput.TextInputListener mListener;

    protected TextInputItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BitTextInputLayout inputLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputLayout = inputLayout;
    }

    public TextInput getModel() {
        return mModel;
    }

    public static TextInputItemBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        // Delegates to the four-argument form with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TextInputItemBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object bindingComponent) {
        // Inflates item_bit_text_input_layout and casts the result, so that layout must be bound
        // to a subclass of this type or the cast throws a ClassCastException.
        return (TextInputItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_bit_text_input_layout, root,
        attachToRoot, bindingComponent);
    }

}

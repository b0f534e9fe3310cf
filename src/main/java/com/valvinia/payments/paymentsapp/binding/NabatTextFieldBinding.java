/*
 * Abstract binding for the onboarding text-field layout. It holds the input layout view plus the
 * protected field model and listener that a subclass stores. The static inflate methods inflate
 * item_nabat411_textfield_view_holder through the data binding library and return the binding made
 * for that layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public abstract class NabatTextFieldBinding extends ViewDataBinding {
    public final BitTextInputLayout inputLayout;
    protected OnboardingField.ActionListener actionListener;
    protected OnboardingField onboardingField;

    protected NabatTextFieldBinding(Object _bindingComponent, View _root, int _localFieldCount
            , BitTextInputLayout inputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputLayout = inputLayout;
    }

    public static NabatTextFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the application's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NabatTextFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_nabat411_textfield_view_holder, root, attachToRoot, component);
    }

    /**
     * Returns whatever the subclass last stored, or null before any listener is set.
     */
    public OnboardingField.ActionListener getActionListener() {
        return actionListener;
    }
}

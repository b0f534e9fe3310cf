/*
 * Base for a binding whose layout holds a single button, keeping an onboarding field model and its
 * action listener as protected variables for subclasses to bind to that button.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

abstract public class ButtonItemBinding extends ViewDataBinding {

    // views
    public final BnhpButton button;

    // variables
    protected OnboardingField mModel;
    protected OnboardingField.ActionListener mListener;

    protected ButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BnhpButton button
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

}

/*
 * Base binding holding a LinearLayout container and a bindable OnboardingField.ActionListener that
 * subclasses assign. The constructor passes the component, root and field count to ViewDataBinding
 * and stores the container.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public abstract class OnboardingFieldBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerLayout;

    @Bindable
    protected OnboardingField.ActionListener actionListener;

    protected OnboardingFieldBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout containerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
    }

}

/*
 * Abstract binding for the home-number and zip-code layout. It holds both input layouts, the
 * LinearLayout root, and an action listener that a subclass stores. The static inflate methods
 * inflate home_namber_zipcode_fragment through the data binding library and return the binding
 * made for that layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public abstract class ZipcodeFragmentBinding extends ViewDataBinding {
    public final BitTextInputLayout homeNumberLayout;
    public final LinearLayout rootLayout;
    public final BitTextInputLayout zipCodeLayout;
    /**
     * Written by the subclass setter; no getter is declared here, so only subclasses read it.
     */
    protected OnboardingField.ActionListener actionListener;

    protected ZipcodeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     BitTextInputLayout homeNumberLayout, LinearLayout rootLayout,
                                     BitTextInputLayout zipCodeLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeNumberLayout = homeNumberLayout;
        this.rootLayout = rootLayout;
        this.zipCodeLayout = zipCodeLayout;
    }

    public static ZipcodeFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the application's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ZipcodeFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.home_namber_zipcode_fragment, root, attachToRoot, component);
    }
}

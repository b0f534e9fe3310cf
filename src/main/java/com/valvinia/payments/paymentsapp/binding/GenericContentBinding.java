/*
 * Empty base binding passing the binding component, root view and observed field count straight to
 * its superclass.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class GenericContentBinding extends ViewDataBinding {

    protected GenericContentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}

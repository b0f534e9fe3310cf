/*
 * Abstract base for a progress layout that holds one nullable image-as-URL state and no view
 * references.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.faq.ImageAsUrl;

public abstract class ProgressBindingBase extends ViewDataBinding {

    /**
     * The constructor does not set it, so it starts null.
     */
    @Nullable
    protected ImageAsUrl state;

    protected ProgressBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}

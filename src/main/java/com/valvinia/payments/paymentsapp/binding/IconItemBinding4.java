/*
 * Abstract binding base that holds an ImageItem model for subclasses to set and bind; it declares
 * no views and passes its arguments straight to ViewDataBinding.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.faq.ImageItem;

public abstract class IconItemBinding4 extends ViewDataBinding {

    protected ImageItem item;


    protected IconItemBinding4(final Object bindingComponent, final View root,
                               final int index) {
        super(bindingComponent, root, index);

    }
}

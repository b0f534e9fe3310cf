/*
 * Abstract base binding that only holds a ProgressViewItem model and an ItemActionListener for
 * subclasses to assign; it declares no views of its own.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.display.item.ProgressViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public abstract class ItemBinding extends ViewDataBinding {

    protected ItemActionListener styleModel;

    protected ProgressViewItem item;


    protected ItemBinding(Object bindingComponent, View root, int i) {
        super(bindingComponent, root, i);
    }
}

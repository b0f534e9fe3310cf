package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.display.item.ExtraViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

/**
 * Base for text item bindings; itemModel feeds the title text, while styleModel is only held here.
 */
public abstract class StyledTextBinding extends ViewDataBinding {

    protected ItemActionListener styleModel;
    protected ExtraViewItem itemModel;

    public final BnhpTextView titleView;


    /**
     * The index is the count of observed local fields passed to ViewDataBinding.
     */
    protected StyledTextBinding(final Object bindingComponent, final View root, final int index, BnhpTextView titleView) {
        super(bindingComponent, root, index);

        this.titleView = titleView;
    }
}

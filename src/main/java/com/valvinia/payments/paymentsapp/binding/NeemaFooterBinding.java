/*
 * Abstract data-binding holder for a layout with an included item-holder binding, a title text
 * view, a toolbar frame, a linear content container and a RecyclerView. It has no data variables
 * or inflate methods; the generated subclass resolves the views and passes them to the
 * constructor.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpTextView;

public abstract class NeemaFooterBinding extends ViewDataBinding {

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final ItemHolderBinding toolbarInclude;
    public final BnhpTextView titleView;
    public final FrameLayout toolbarLayout;
    public final LinearLayout contentContainer;
    public final RecyclerView itemList;

    /**
     * localFieldCount is forwarded unchanged to ViewDataBinding, which sizes its observed-field
     * tracking by it.
     */
    protected NeemaFooterBinding(Object bindingComponent, View root, int localFieldCount, ItemHolderBinding toolbarInclude, BnhpTextView titleView, FrameLayout toolbarLayout, LinearLayout contentContainer, RecyclerView itemList) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarInclude = toolbarInclude;
        this.titleView = titleView;
        this.toolbarLayout = toolbarLayout;
        this.contentContainer = contentContainer;
        this.itemList = itemList;
    }
}

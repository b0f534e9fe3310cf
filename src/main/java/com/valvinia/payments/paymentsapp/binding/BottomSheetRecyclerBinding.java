/*
 * Abstract binding for the bottom_sheet_base_recycler_view layout that exposes its RecyclerView.
 * The static inflate methods build the concrete binding through ViewDataBinding.inflateInternal.
 * RecyclerListBinding in this document is a subclass that supplies the RecyclerView.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public abstract class BottomSheetRecyclerBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected BottomSheetRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    /**
     * Uses the default DataBindingComponent set on DataBindingUtil. attachToRoot behaves as in
     * LayoutInflater.inflate.
     */
    public static BottomSheetRecyclerBinding inflate(LayoutInflater inflater,
                                                     ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomSheetRecyclerBinding inflate(LayoutInflater inflater,
                                                     ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal picks the binding class mapped to this layout id; the result comes back
        // typed through the generic return.
        return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_base_recycler_view, root, attachToRoot, component);
    }

}

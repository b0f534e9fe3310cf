/*
 * Abstract data-binding class for the base_recycler_popup_dialog layout: it exposes the popup's
 * container frame and its RecyclerView as final fields and offers static inflate methods. Callers
 * get a concrete subclass instance from DataBindingUtil's internal inflation and then use the two
 * views directly.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public abstract class BasePopupRecyclerBinding extends ViewDataBinding {

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final FrameLayout popupContainer;
    public final RecyclerView recyclerView;

    protected BasePopupRecyclerBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout popupContainer, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.popupContainer = popupContainer;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static BasePopupRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the app's default binding component, which
        // may be null when none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static BasePopupRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for this layout id;
        // attachToRoot decides whether the inflated view is added to root.
        return (BasePopupRecyclerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_recycler_popup_dialog, root, attachToRoot, component);
    }
}

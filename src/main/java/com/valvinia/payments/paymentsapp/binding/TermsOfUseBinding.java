/*
 * Abstract binding for the terms-of-use screen. It holds a frame container, a RecyclerView for the
 * terms, and two toolbars that are themselves ItemHolderBinding instances for nested layouts. The
 * static inflate methods inflate fragment_neema_terms_of_use through the data binding library and
 * return the binding made for that layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public abstract class TermsOfUseBinding extends ViewDataBinding {
    public final FrameLayout frameContainer;
    /**
     * A nested binding rather than a view; its own views are reached through it.
     */
    public final ItemHolderBinding secondaryToolbar;
    public final RecyclerView termsRecycler;
    public final ItemHolderBinding toolbar;

    protected TermsOfUseBinding(Object bindingComponent, View root, int localFieldCount
            , ItemHolderBinding toolbar, FrameLayout frameContainer, ItemHolderBinding secondaryToolbar, RecyclerView termsRecycler) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.frameContainer = frameContainer;
        this.secondaryToolbar = secondaryToolbar;
        this.termsRecycler = termsRecycler;
    }

    public static TermsOfUseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the application's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TermsOfUseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_neema_terms_of_use, root, attachToRoot, component);
    }
}

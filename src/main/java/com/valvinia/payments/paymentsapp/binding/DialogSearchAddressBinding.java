/*
 * Abstract data-binding class for the address search dialog layout. It exposes the outer linear
 * container, a back button, a search icon, a clear button, the text input and the results
 * RecyclerView as final fields. Instances are created through static inflate methods that use
 * DataBindingUtil's internal inflation for the dialog_search_address layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpEditText;
import com.valvinia.payments.paymentsapp.R;

public abstract class DialogSearchAddressBinding extends ViewDataBinding {

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final LinearLayout containerLayout;

    public final ImageButton backButton;
    public final ImageView searchIcon;
    public final ImageButton clearButton;
    public final BnhpEditText searchInput;

    public final RecyclerView resultsList;

    /**
     * Only stores the views handed in by the generated subclass; nothing here attaches listeners
     * or adapters to them.
     */
    protected DialogSearchAddressBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout containerLayout, ImageButton backButton, ImageView searchIcon, ImageButton clearButton,
                                         BnhpEditText searchInput, RecyclerView resultsList) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.backButton = backButton;

        this.searchIcon = searchIcon;
        this.clearButton = clearButton;
        this.searchInput = searchInput;

        this.resultsList = resultsList;
    }

    @NonNull
    public static DialogSearchAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, using the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogSearchAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates dialog_search_address and casts the binding that layout produces; attachToRoot
        // controls whether the view is added to root.
        return (DialogSearchAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_search_address, root, attachToRoot, component);
    }
}

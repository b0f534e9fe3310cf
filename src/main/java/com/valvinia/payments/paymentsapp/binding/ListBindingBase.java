/*
 * Abstract base that holds the root layout and the recycler view of a list layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBindingBase extends ViewDataBinding {

    @NonNull public final LinearLayout rootLayout;
    @NonNull public final RecyclerView recyclerView;

    /**
     * The recycler view comes first and the root second, the reverse of the field order.
     */
    protected ListBindingBase(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView, LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
    }

}

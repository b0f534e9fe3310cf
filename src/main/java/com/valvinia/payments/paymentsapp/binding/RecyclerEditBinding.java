/*
 * Abstract data-binding base for a layout that combines an edit field, a list, a divider and a
 * wrapping frame. Subclass constructors pass in each view, and the class keeps each one as a final
 * field.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.ui.views.BitEditText;

public abstract class RecyclerEditBinding extends ViewDataBinding {
    @NonNull
    public final View dividerView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final BitEditText editText;

    /**
     * The local field count goes straight to the framework base, which sizes its observer slots
     * from it.
     */
    protected RecyclerEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View dividerView, RecyclerView recyclerView, FrameLayout containerLayout, BitEditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.recyclerView = recyclerView;
        this.containerLayout = containerLayout;
        this.editText = editText;
    }
}

/*
 * Abstract binding that holds a recycler view and a button, with no variables or bind logic of its
 * own.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerButtonBinding extends ViewDataBinding {

   @NonNull
    public final RecyclerView recyclerView;
   @NonNull
    public final Button button;

    protected RecyclerButtonBinding(Object component, View root, int numBindings, RecyclerView recyclerView, Button button) {
        super(component, root, numBindings);
        this.recyclerView = recyclerView;
        this.button = button;
    }
}

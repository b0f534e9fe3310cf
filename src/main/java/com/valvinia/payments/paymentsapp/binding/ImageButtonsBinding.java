/*
 * Abstract base holding two ImageButtons: subclasses find both buttons in their own layout and
 * pass them to the constructor, and the class adds no binding logic of its own.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;

public abstract class ImageButtonsBinding extends ViewDataBinding {

    // views
    public final ImageButton firstButton;
    public final ImageButton secondButton;

    protected ImageButtonsBinding(Object bindingComponent, View root, int localFieldCount,
                                  final ImageButton firstButton, final ImageButton secondButton) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}

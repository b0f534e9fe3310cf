/*
 * Abstract base for a button tile made of a root layout, a single-tap image button and a title. It
 * also holds the DynamicButton that a subclass binds into those views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.component.SingleTapImageButton;
import com.valvinia.payments.paymentsapp.faq.DynamicButton;

public abstract class DisplayButtonBaseBinding extends ViewDataBinding {

    protected DynamicButton button;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final SingleTapImageButton imageButton;
    @NonNull
    public final BnhpTextView titleView;
    protected DisplayButtonBaseBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout rootLayout
        , SingleTapImageButton imageButton
        , BnhpTextView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        // The root field refers to the layout passed in as rootLayout, which subclasses take from
        // their first binding slot.
        this.root = rootLayout;
        this.imageButton = imageButton;
        this.titleView = titleView;
    }

}

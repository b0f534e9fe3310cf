/*
 * Abstract base that keeps the root layout and the two frame containers of a bottom sheet layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BottomSheetBindingBase extends ViewDataBinding {

    @NonNull public final LinearLayout rootLayout;
    @NonNull public final FrameLayout handleContainer;
    @NonNull public final FrameLayout contentContainer;

    /**
     * The order is root, content container, handle container, which is not the field order, and
     * callers must follow it.
     */
    protected BottomSheetBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, FrameLayout contentContainer, FrameLayout handleContainer) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.contentContainer = contentContainer;
        this.handleContainer = handleContainer;
    }
}

/*
 * Abstract base for an onboarding field made of a frame container and a text view. It holds the
 * field's ActionListener, which a subclass invokes when the field is clicked.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public abstract class OnboardingFieldBaseBinding extends ViewDataBinding {

    protected OnboardingField.ActionListener listener;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final BnhpTextView textView;
    protected OnboardingFieldBaseBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout container
        , BnhpTextView textView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.textView = textView;
    }

}

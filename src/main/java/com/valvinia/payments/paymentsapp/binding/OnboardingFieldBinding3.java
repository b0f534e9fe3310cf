/*
 * Abstract binding base for an onboarding field: it keeps an OnboardingField model for subclasses
 * and exposes the label text view that the subclass constructor passes in.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public abstract class OnboardingFieldBinding3 extends ViewDataBinding {

    public final BnhpTextView labelView;

    protected OnboardingField field;

    protected OnboardingFieldBinding3(final Object bindingComponent, final View root,
         final int index,  final BnhpTextView labelView) {
        super(bindingComponent, root, index);

        this.labelView = labelView;
    }
}

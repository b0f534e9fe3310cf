/*
 * Abstract data-binding holder for an onboarding field row: it keeps one OnboardingField data
 * variable and exposes the subtitle text view. The generated subclass stores the variable and
 * copies its subtitle into that view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public abstract class OnboardingFieldBinding extends ViewDataBinding {

    // Data Variables
    // -------------------------------------------------------------------------------------------------------
    protected OnboardingField onboardingField;

    // Views
    // -------------------------------------------------------------------------------------------------------
    public final BnhpTextView subtitleView;

    protected OnboardingFieldBinding(Object bindingComponent, View root, int localFieldCount, BnhpTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.subtitleView = subtitleView;
    }
}

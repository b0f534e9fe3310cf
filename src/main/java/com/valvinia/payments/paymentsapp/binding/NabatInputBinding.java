/*
 * Maps the root layout and the input layout of the onboarding text-field row, and keeps an
 * OnboardingField and its action listener for other code to read. Both setters only store their
 * value: neither touches the dirty flags nor requests a rebind. executeBindings only clears the
 * flags and writes to no view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public class NabatInputBinding extends com.valvinia.payments.paymentsapp.binding.NabatTextFieldBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    static {
        // The input layout is found by id into slot 1; slot 0 is the root, mapped from its layout
        // tag.
        sViewsWithIds.put(R.id.bitInputTextLayout, 1);
    }

    public NabatInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private NabatInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BitTextInputLayout) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets flag 0x4 and schedules a pass, which only clears it because executeBindings writes
        // nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.item carries the field model and BR.payload the listener; other ids return false.
        if (BR.item == variableId) {
            setOnboardingField((OnboardingField) variable);
        } else if (BR.payload == variableId) {
            setActionListener((OnboardingField.ActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionListener(OnboardingField.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnboardingField(OnboardingField onboardingField) {
        // Written to the protected field of the parent class, where subclasses and callers of this
        // binding can reach it.
        super.onboardingField = onboardingField;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

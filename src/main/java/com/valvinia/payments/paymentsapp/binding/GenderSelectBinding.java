/*
 * Concrete binding for the gender-select row that maps the root LinearLayout and the male and
 * female card and layout views into the base class fields. The listener and OnboardingField
 * setters only store their values. executeBindings clears the dirty flags without touching any
 * view, so in this class the views take nothing from the stored values.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public class GenderSelectBinding extends GenderSelectViewHolderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids to slots: 1 male card, 2 male layout, 3 female card and 4 female layout; slot 0 is
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.maleCard, 1);
        sViewsWithIds.put(R.id.maleLayout, 2);
        sViewsWithIds.put(R.id.femaleCard, 3);
        sViewsWithIds.put(R.id.femaleLayout, 4);
    }

    public GenderSelectBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GenderSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super constructor takes the female views first, so slots 3 and 4 come before 1 and 2
        // here.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[3]
                , (LinearLayout) bindings[4]
                , (ConstraintLayout) bindings[1]
                , (LinearLayout) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags was set to -1 by its initializer, which runs right after the super
        // constructor; invalidateAll replaces it with 0x4.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // payload must be an OnboardingField.ActionListener and item an OnboardingField, or the
        // cast throws.
        if (BR.payload == variableId) {
            setListener((OnboardingField.ActionListener) variable);
        } else if (BR.item == variableId) {
            setOnboardingField((OnboardingField) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(OnboardingField.ActionListener listener) {
        this.listener = listener;
    }

    public void setOnboardingField(OnboardingField onboardingField) {
        this.onboardingField = onboardingField;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags, which ends the pending state that hasPendingBindings reports.
        synchronized (this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
}

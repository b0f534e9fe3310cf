/*
 * Binding for a layout with homeNumber and zipCode input layouts inside a LinearLayout root. Only
 * an action listener can be set, through BR.payload, and it is stored without touching the dirty
 * flags. executeBindings only clears the flags, so the binding exposes the two input layouts and
 * the listener without writing to the views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public class ZipcodeFieldsBinding extends ZipcodeFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // homeNumber goes into slot 1 and zipCode into slot 2; slot 0 is the root, mapped from its
        // layout tag.
        sViewsWithIds.put(R.id.homeNumber, 1);
        sViewsWithIds.put(R.id.zipCode, 2);
    }

    public ZipcodeFieldsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ZipcodeFieldsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the views in the order homeNumber, root, zipCode, which is why slot 0
        // sits between slots 1 and 2 in this list.
        super(bindingComponent, root, 0
                , (BitTextInputLayout) bindings[1]
                , (LinearLayout) bindings[0]
                , (BitTextInputLayout) bindings[2]
        );
        // rootLayout is the parent's field, already assigned by the super call above.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets flag 0x2 and schedules a pass, which only clears it because executeBindings
            // writes nothing.
            mDirtyFlags = 0x2L;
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
        // Only BR.payload is handled; any other id, including BR.item, returns false.
        if (BR.payload == variableId) {
            setActionListener((OnboardingField.ActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionListener(OnboardingField.ActionListener actionListener) {

        this.actionListener = actionListener;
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

/*
 * Binding for a layout with a RecyclerView and an OK button under a LinearLayout root. No
 * variables are bound: setVariable keeps nothing and executeBindings only clears the dirty flags.
 * The binding serves to expose the list and button views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import com.valvinia.payments.paymentsapp.R;

public class RecyclerOkBinding extends com.valvinia.payments.paymentsapp.binding.RecyclerButtonBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    private final android.widget.LinearLayout rootLayout;

    static {
        // The list container and the OK button are found by id into slots 1 and 2; slot 0 is the
        // root, mapped from its layout tag.
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.okBtn, 2);
    }

    public RecyclerOkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RecyclerOkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.Button) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag once it is mapped; setRootTag then links this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the only flag, 0x1, so that the first scheduled pass has something to clear.
            mDirtyFlags = 0x1L;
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
        // Returns true for every id and keeps nothing.
        return true;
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

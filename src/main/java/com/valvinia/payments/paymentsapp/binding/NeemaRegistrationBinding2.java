/*
 * Binding for a registration screen whose views are a toolbar container and a web view under a
 * ConstraintLayout root. It has no variables: setVariable stores nothing and executeBindings only
 * takes and clears the dirty flags. After construction it only exposes the mapped views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import com.valvinia.payments.paymentsapp.R;

public class NeemaRegistrationBinding2 extends com.valvinia.payments.paymentsapp.binding.NeemaRegistrationBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    static {
        // The toolbar container and the web view are found by id into slots 1 and 2; slot 0 is the
        // root, mapped from its layout tag.
        sViewsWithIds.put(R.id.flow_toolbar, 1);
        sViewsWithIds.put(R.id.neemaRegistrationWebView, 2);
    }

    public NeemaRegistrationBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private NeemaRegistrationBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[1]
                , (android.webkit.WebView) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's binding tag once it is mapped; setRootTag then links this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the only flag, 0x1, and schedules a pass that just clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

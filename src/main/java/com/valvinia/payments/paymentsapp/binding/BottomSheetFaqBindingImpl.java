/*
 * Concrete data binding for bottom_sheet_faq with no bound data. It maps the root FrameLayout and
 * the faqContainer RecyclerView, and its binding pass only clears the dirty flag. The flag lets
 * hasPendingBindings report true between invalidateAll and the next pass. Filling the RecyclerView
 * is left to whoever holds faqContainer.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public class BottomSheetFaqBindingImpl extends BaseBottomSheetFaqBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Puts the faq_container id in slot 1, and the root takes slot 0.
        sViewsWithIds.put(R.id.faq_container, 1);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags;

    public BottomSheetFaqBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses two slots, one for the root and one for the RecyclerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BottomSheetFaqBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
                );
        // invalidateAll at the end of the constructor replaces this value with 0x1.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, although nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to push to the views, so clearing the flag is all that ends the
            // pending state.
            this.mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never start a rebind.
        return false;
    }
}

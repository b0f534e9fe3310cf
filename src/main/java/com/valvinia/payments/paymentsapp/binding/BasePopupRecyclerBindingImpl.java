/*
 * Concrete binding for the popup recycler layout that only wires views and has no data variables
 * or expressions. The constructor maps the root and the RecyclerView into an array, passes them to
 * the base class, and invalidates so that one empty binding pass runs. After that, the dirty flag
 * is the only state: invalidateAll sets it to 1 and executeBindings clears it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public class BasePopupRecyclerBindingImpl extends BasePopupRecyclerBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the RecyclerView's id to slot 1 of the bindings array; slot 0 holds the root.
        sViewsWithIds.put(R.id.popupRecyclerView, 1);
    }

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    public BasePopupRecyclerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root frame and the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BasePopupRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[0],
                (RecyclerView) bindings[1]);

        // Clears the tag used to locate the root during mapping, now that the field holds it.
        popupContainer.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only marks the binding clean and hasPendingBindings
            // turns false.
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as accepted although nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

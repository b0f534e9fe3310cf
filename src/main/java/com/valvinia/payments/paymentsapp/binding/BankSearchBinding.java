/*
 * Wraps a search layout made of a container, a bank list, a background mask and a search field,
 * with no bound variables and nothing to update. The layout ids of the list, mask and field are
 * mapped to fixed array slots so mapBindings can find them, and a rebind only clears the dirty
 * flags.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ui.views.BitEditText;

public class BankSearchBinding extends RecyclerEditBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banksRecyclerView, 1);
        sViewsWithIds.put(R.id.backgroundMask, 2);
        sViewsWithIds.put(R.id.searchBankView, 3);
    }

    // bit 0: full rebind; -1 forces the first bind
    private long mDirtyFlags = -1L;
    public BankSearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BankSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in the order mask, list, container, search field, which
        // is slots 2, 1, 0 and 3 of the array.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (RecyclerView) bindings[1]
            , (FrameLayout) bindings[0]
            , (BitEditText) bindings[3]
            );
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and reports it as set, though nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags turns hasPendingBindings false; there are no views to update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

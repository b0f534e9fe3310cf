/*
 * Binds a view-holder layout whose only mapped view is its ConstraintLayout root, and pushes
 * nothing from its variables to the screen. The two setters only store the item and payload in
 * inherited fields and raise no dirty bit, so executeBindings just clears the flags. invalidateAll
 * sets a bit and requests a rebind, hasPendingBindings reports any nonzero flag, and
 * executeBindings resets it to zero.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public class BottomRadiusViewHolderBinding extends ItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1 (every bit set) so the binding counts as pending until the constructor's
     * invalidateAll replaces it with 4.
     */
    private long mDirtyFlags = -1L;

    public BottomRadiusViewHolderBinding(DataBindingComponent bindingComponent, View view) {
        // One slot is mapped, index 0 for the root; with no included layouts and no id-mapped
        // views, both lookup tables are null.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private BottomRadiusViewHolderBinding(DataBindingComponent bindingComponent, View view, Object _bindingComponents[]) {
        super(bindingComponent, view, 0);
        this.rootLayout = (ConstraintLayout) _bindingComponents[0];
        // The root's layout tag is cleared once the view has been mapped, and setRootTag then ties
        // the root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown variable id returns false so the caller can tell this layout does not declare
        // that variable.
        if (BR.item == variableId) {

            setItem((ViewItem.Progress) variable);
        }
        else if (BR.payload == variableId) {

            setStyleModel((ItemAdapter.ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStyleModel(ItemAdapter.ItemActionListener styleModel) {
        this.styleModel = styleModel;
    }
    public void setItem(ViewItem.Progress item) {
        this.item = item;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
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
                // Bit 4 is the only value ever set here; any nonzero value makes
                // hasPendingBindings return true until executeBindings runs.
                mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

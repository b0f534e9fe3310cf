/*
 * Binds a ConstraintLayout root with one child view, which is mapped by id to slot 1 and passed to
 * DetailBinding. setVariable accepts BR.item and BR.payload, storing the item as a ViewItem.Footer
 * and the ItemActionListener in inherited fields. Neither setter marks a flag or requests a
 * rebind, and executeBindings binds nothing. invalidateAll sets bit 0x4 and requests a rebind that
 * only clears the flags.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public class ViewOnlyBinding extends DetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The one view with an id fills slot 1; the root is slot 0 of the two-slot array.
        sViewsWithIds.put(R.id.view, 1);
    }

    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ViewOnlyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewOnlyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared but not tested; no view is updated here.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
        case BR.item :
            setItem((ViewItem) variable);
            break;
        case BR.payload :
            setViewModel((ItemActionListener) variable);
            break;
        // Any other id returns false, so the caller knows the value was not taken.
        default :
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ItemActionListener viewModel) {
        // Stored only: no flag is set and no rebind is requested.
        this.actionHandler = viewModel;
    }

    public void setItem(ViewItem item) {
        // The argument must be a ViewItem.Footer or null; any other ViewItem makes this cast throw
        // ClassCastException.
        this.item = (ViewItem.Footer) item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Sizes a single ConstraintLayout root to the height held by a ViewItem.Space2 model. Setting the
 * model marks bit 0x1 and requests a rebind, and executeBindings then passes the height to
 * setConstraintHeight. The handler is only stored, and no code here reads it.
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
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class SimpleLayoutBinding extends CardItemBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    public SimpleLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // One slot, 0, the root layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SimpleLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.payload == variableId) {
            setHandler((ItemAdapter.ItemActionListener) variable);
        }
        else if (BR.item == variableId) {
            setViewModel((ViewItem.Space2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks nothing dirty and requests no rebind.
     */
    public void setHandler(ItemAdapter.ItemActionListener handler) {
        this.handler = handler;
    }

    public void setViewModel(ViewItem.Space2 viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelHeight = 0;
        ViewItem.Space2 viewModel = this.viewModel;

        // 0x5 covers a model change and invalidateAll. Example: a fresh binding holds 0x4 and a
        // null model, so the first pass sets height 0. setViewModel with a height of 48 then sets
        // 0x1, and the next pass applies 48.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null model leaves the height at 0, and that 0 is still applied.
            if (viewModel != null) {
                viewModelHeight = viewModel.getHeight();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdaptersKt.setConstraintHeight(this.rootLayout, viewModelHeight);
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
                // Replaces pending bits with 0x4; the next pass still reapplies the current
                // model's height.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

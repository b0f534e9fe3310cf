/*
 * Concrete binding for a popup dialog layout built on FrameButtonBinding, with no data variables
 * or expressions. The constructor maps the root frame, an inner popup container and a close button
 * into an array, hands the last two to the base class, and runs invalidateAll so that one empty
 * binding pass follows. After that, the only state is the dirty flag: invalidateAll sets it to 1
 * and executeBindings clears it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class PopupDialogBindingImpl extends FrameButtonBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These ids map to slots 1 and 2; slot 0 is the root.
        sViewsWithIds.put(R.id.base_popup_container, 1);
        sViewsWithIds.put(R.id.closeBtn, 2);
    }

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    // -------------------------------------------------------------------------------------------------------
    private final FrameLayout rootLayout;

    public PopupDialogBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root frame, the popup container and the close button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PopupDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only slots 1 and 2 go to the base class; the root is kept in this class's own field.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[1],
                (ImageButton)bindings[2]);

        rootLayout = (FrameLayout) bindings[0];

        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, a pass just marks the binding clean, so hasPendingBindings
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
        // Every id is reported as set, though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Attaches a click listener to a single ImageButton and forwards clicks to an
 * ItemAdapter.ItemActionListener as a cancel action. The constructor hands this binding to an
 * ItemClickListener as its ClickHandler, and onItemClick reads mListener at click time and calls
 * onCancelClick on it. setListener and setModel store the payload and the Close item. Only the
 * full-rebind bit 0x4, set by invalidateAll, makes executeBindings attach the click listener to
 * the button.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.Close;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;

public class ButtonActionBinding extends IconItemBinding implements ItemClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickCallback;

    /**
     * Bit 0x2 tracks listener changes and bit 0x4 a full rebind; -1 starts with all bits set.
     */
    private long mDirtyFlags = -1;

    public ButtonActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setModel((Close) variable);
        } else if (BR.payload == variableId) {
            setListener((ItemAdapter.ItemActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable ItemAdapter.ItemActionListener listener) {
        this.mListener = listener;
        synchronized(this) {
            // The listener bit triggers a rebind, but executeBindings attaches nothing for it; the
            // new listener takes effect because onItemClick reads mListener on each click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    public void setModel(@Nullable Close model) {
        // Only stores the model; no dirty bit is set and nothing in executeBindings reads it.
        this.mModel = model;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Copying into a local before the null check keeps a concurrent setListener(null) from
        // clearing it between the check and the call.
        com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener callbackListener = mListener;
        boolean callbackListenerNotNull = (callbackListener) != (null);
        // position and view are ignored, and with no listener set the click does nothing.
        if (callbackListenerNotNull) {
            callbackListener.onCancelClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After the constructor's invalidateAll the flags are 0x4, so the first pass attaches
        // clickCallback. Later passes triggered only by setListener (0x2) skip this, and the same
        // callback object stays on the button.
        if ((dirtyFlags & 0x4L) != 0) {
            this.button.setOnClickListener(clickCallback);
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
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private ButtonActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button.setTag(null);
        setRootTag(root);
        // Assigned before invalidateAll so the first pass, which attaches it to the button, finds
        // it set.
        this.clickCallback = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

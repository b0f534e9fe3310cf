/*
 * Binds a TextInput model to one BitTextInputLayout inside a ConstraintLayout root. setVariable
 * routes the item variable to setModel and the payload variable to setListener. setModel marks bit
 * 0x1 dirty and requests a rebind, and executeBindings then reads the hint, max length, horizontal
 * padding and input type from the model and pushes them through the BitTextInputLayout static
 * adapters. invalidateAll sets bit 0x4, so a full pass runs after construction.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.TextInput;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public class BitTextInputBinding extends TextInputItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 means the model changed and bit 0x4 means a full rebind was requested; -1 starts
     * with every bit set.
     */
    private long mDirtyFlags = -1;

    public BitTextInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than item and payload, so the caller knows the variable
        // was not taken.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setModel((TextInput) variable);
        } else if (BR.payload == variableId) {
            setListener((TextInput.TextInputListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable TextInput.TextInputListener listener) {
        // Only stores the listener; no dirty bit is set and no rebind is requested, and
        // executeBindings never reads it.
        this.mListener = listener;
    }

    public void setModel(@Nullable TextInput model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setModel call that arrives during this
        // pass sets its bit again and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextInput model = this.mModel;
        java.lang.String modelHint = null;
        int modelStyle = 0;
        int modelMaxLenght = 0;
        int modelInputType = 0;

        // Mask 0x5 covers both the model bit and the full-rebind bit. For example, after setModel
        // alone the flags are 0x1, 0x1 & 0x5 is nonzero, and all four values are read.
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                modelMaxLenght = model.getMaxLength();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                modelHint = model.getHint();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                modelStyle = model.getPaddingHorizontal();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                modelInputType = model.getInputType();
            }
        }
        // All four checks share one mask, so the adapters run together. With a null model they
        // still run, receiving a null hint and zero for the three int values.
        if ((dirtyFlags & 0x5L) != 0) {
            BitTextInputLayout.bindHint(this.inputLayout, modelHint);
            BitTextInputLayout.bindMaxLength(this.inputLayout, modelMaxLenght);
            BitTextInputLayout.bindValue(this.inputLayout, modelStyle);
            BitTextInputLayout.bindInputType(this.inputLayout, modelInputType);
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

    private BitTextInputBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BitTextInputLayout) bindings[1]
            );
        // Clears the layout tags mapBindings relied on, now that both views are held in fields.
        this.inputLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass pushes values to the layout even before any model is set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

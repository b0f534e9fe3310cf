/*
 * Binds a ViewItem.Amount to a single BnhpTextView. setModel stores the model, marks bit 0x1 dirty
 * and requests a rebind, and executeBindings passes the model's amount string to
 * BindingAdaptersKt.setAmount. invalidateAll sets bit 0x4, which also triggers that update, so the
 * text view is bound once after construction even with no model. setListener stores the payload
 * listener without scheduling any work.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class TextActionBinding extends TextItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 is the model and bit 0x4 a full rebind; -1 starts with every bit set.
     */
    private long mDirtyFlags = -1;

    public TextActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // item goes to setModel and payload to setListener; any other id returns false.
        if (BR.item == variableId) {
            setModel((ViewItem.Amount) variable);
        } else if (BR.payload == variableId) {
            setListener((ItemAdapter.ItemActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable ItemAdapter.ItemActionListener listener) {
        // Nothing in executeBindings reads the listener, so no dirty bit is set and no rebind is
        // requested.
        this.mListener = listener;
    }

    public void setModel(@Nullable ViewItem.Amount model) {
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
        // Copying and clearing under the lock lets a setModel arriving mid-pass set its bit again
        // for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewItem.Amount model = this.mModel;
        java.lang.String modelAmount = null;

        // Mask 0x5 covers both bits. For example, after the constructor the flags are 0x4 and no
        // model is set, so setAmount receives null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                modelAmount = model.getAmount();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdaptersKt.setAmount(this.textView, modelAmount);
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

    private TextActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpTextView) bindings[1]
            );
        // Clears the layout tags mapBindings relied on, now that the views are held in fields.
        this.textView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass calls setAmount even before any model is set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Binds an OnboardingField to a BnhpButton: the field's placeholder becomes the button hint, and a
 * click calls openSearchAddressScreen on the current action listener. setModel marks bit 0x1,
 * setActionListener marks bit 0x2 and invalidateAll marks bit 0x4. executeBindings copies and
 * clears these bits under the lock, refreshes the hint when 0x1 or 0x4 is set, and attaches the
 * click listener only on 0x4. The click listener wraps this binding as its ClickHandler, which is
 * how onItemClick is reached.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public class OnboardingFieldButtonBinding extends ButtonItemBinding implements ItemClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final FrameLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickCallback;

    /**
     * -1 sets every bit, so the first pass does all work.
     */
    private long mDirtyFlags = -1;

    public OnboardingFieldButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // item maps to setModel and payload to setActionListener; any other id returns false.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setModel((OnboardingField) variable);
        } else if (BR.payload == variableId) {
            setActionListener((OnboardingField.ActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionListener(@Nullable OnboardingField.ActionListener actionListener) {
        this.mListener = actionListener;
        synchronized(this) {
            // No view reads the listener during binding, so the rebind this requests changes
            // nothing for it. The click path picks up the new listener by reading mListener when
            // the click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    public void setModel(@Nullable OnboardingField model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField.ActionListener callbackListener = mListener;
        // Reading the field into a local before the null check keeps a concurrent
        // setActionListener(null) from clearing it between the check and the call.
        boolean callbackListenerNotNull = (callbackListener) != (null);
        if (callbackListenerNotNull) {
            callbackListener.openSearchAddressScreen();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnboardingField model = this.mModel;
        java.lang.String modelPlaceholder = null;

        // For example, after setModel alone the flags are 0x1: 0x1 & 0x5 is nonzero, so the
        // placeholder is read, while 0x1 & 0x4 is zero, so the click listener is not reattached.
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                modelPlaceholder = model.getPlaceholder();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.button.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null model leaves modelPlaceholder null, which sets a null hint.
            this.button.setHint(modelPlaceholder);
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

    private OnboardingFieldButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpButton) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so the first pass, which attaches it, finds it set.
        this.clickCallback = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

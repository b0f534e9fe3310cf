/*
 * Concrete binding that shows an OnboardingField's subtitle in a text view under a FrameLayout
 * root. Two dirty bits drive it: setOnboardingField sets 0x1 and invalidateAll sets 0x2.
 * executeBindings reads and clears both bits, then rewrites the subtitle if either was set.
 * setVariable routes the BR.item id to the setter, so callers can bind the item either generically
 * or through the typed method.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;

public class OnboardingFieldBindingImpl extends OnboardingFieldBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id map is needed because both views are found through their binding tags in the layout.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    // -------------------------------------------------------------------------------------------------------
    private final FrameLayout rootLayout;

    public OnboardingFieldBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root frame and the subtitle view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private OnboardingFieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (BnhpTextView) bindings[1]);

        rootLayout = (FrameLayout) bindings[0];

        rootLayout.setTag(null);
        subtitleView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // State
        OnboardingField item = this.onboardingField;

        // Logic
        String itemSubTitle = null;
        // Mask 3 covers both bits. For example, after only setOnboardingField the flags are 1, and
        // 1 & 3 = 1, so the text is rewritten; with flags of 0 the view is left untouched.
        boolean itemDirty = (dirtyFlags & 3) != 0;
        // A null item still counts as a change and leaves itemSubTitle null, so null is passed to
        // the text adapter.
        if (itemDirty && item != null) {
            itemSubTitle = item.getSubTitle();
        }

        // Update Data
        if (itemDirty) {
            String text = itemSubTitle;
            TextViewBindingAdapter.setText(subtitleView, text);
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
            // Marks everything stale with its own bit, separate from the item bit 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        if (BR.item == variableId) {
            setOnboardingField((OnboardingField) variable);
        } else {
            // Unknown ids return false, which tells the caller this binding did not handle them.
            variableSet = false;
        }

        return variableSet;
    }

    public void setOnboardingField(@Nullable OnboardingField item) {
        this.onboardingField = item;
        synchronized (this) {
            // Set under the same lock that executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the item property changed, then schedules the
        // rebind.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Concrete TextViewBinding that writes a ContentDescriptionItem's text into a single text view
 * under a ConstraintLayout root. setItem stores the item in the inherited mItem field and sets
 * dirty bit 0x1, and invalidateAll sets 0x2. executeBindings reads and clears the flags and
 * rewrites the text when either bit is set. setVariable maps the BR.item id to setItem.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem.ContentDescriptionItem;

public class SingleTextBindingImpl extends TextViewBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    // -------------------------------------------------------------------------------------------------------
    private final ConstraintLayout rootLayout;

    public SingleTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root layout and the text view, both found through their binding tags
        // because no id map exists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SingleTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (BnhpTextView) bindings[1]);

        rootLayout = (ConstraintLayout) bindings[0];

        rootLayout.setTag(null);
        // textView is the field the base constructor set from slot 1.
        textView.setTag(null);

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
        ContentDescriptionItem item = this.mItem;

        // Logic
        String itemText = null;
        // Mask 3 covers the item bit and the invalidate bit. For example, flags of 2 after
        // invalidateAll give 2 & 3 = 2, so the current item is applied again.
        boolean itemDirty = (dirtyFlags & 3) != 0;
        // A null item leaves itemText null, and null is then passed to the text adapter.
        if (itemDirty && item != null) {
            itemText = item.getText();
        }

        // Update Data
        if (itemDirty) {
            String text = itemText;
            TextViewBindingAdapter.setText(textView, text);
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
            // Replaces all pending bits with the full-rebind bit; because executeBindings tests
            // both bits together, a pending item change still takes effect.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        if (BR.item == variableId) {
            setItem((ContentDescriptionItem) variable);
        } else {
            // Ids other than BR.item are rejected with false.
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(@Nullable ContentDescriptionItem item) {
        // mItem is the inherited field that executeBindings reads.
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // The rebind is requested after the flag is set, so the scheduled pass sees the item bit.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

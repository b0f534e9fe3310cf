/*
 * Concrete binding that fills a summary row from a Donation: each pass writes the item's title and
 * description into the two text views of the root ConstraintLayout. setDetailsModel sets dirty bit
 * 0x1 and invalidateAll sets 0x2. executeBindings reads and clears the flags under the lock and
 * updates both texts when either bit is set. setVariable routes BR.item to setDetailsModel.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.donations.Donation;

public class SummaryItemBindingImpl extends SummaryItemBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the line_divider id to slot 3; the root and both text views are found through their
        // binding tags.
        sViewsWithIds.put(R.id.line_divider, 3);
    }

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    public SummaryItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root layout, two text views and the view found by id in slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SummaryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 also serves as containerLayout, so no separate root field is kept.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[0],
                (ImageView)bindings[3],
                (BnhpTextView)bindings[2],
                (BnhpTextView)bindings[1]);

        // Only tagged views are cleared; the view in slot 3 was found by id.
        containerLayout.setTag(null);
        titleView.setTag(null);
        valueView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked block means a setDetailsModel call during the
            // pass leaves bit 0x1 for the next pass.
            mDirtyFlags = 0;
        }

        // State
        Donation item = this.detailsModel;

        // Logic
        String itemTitle = null;
        String itemDescription = null;
        // Mask 3 tests both bits. For example, flags of 1 after setDetailsModel give 1 & 3 = 1, so
        // both texts are rewritten.
        boolean itemDirty = (dirtyFlags & 3) != 0;
        // With a null Donation both strings stay null, and both text views are given null text.
        if (itemDirty && item != null) {
            itemTitle = item.getTitle();
            itemDescription = item.getDescription();
        }

        // Update Data
        if (itemDirty) {
            String text = itemDescription;
            TextViewBindingAdapter.setText(titleView, text);

            text = itemTitle;
            TextViewBindingAdapter.setText(valueView, text);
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
            // Sets the full-rebind bit. It replaces any pending item bit, which still triggers the
            // same update because executeBindings tests both bits.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        if (BR.item == variableId) {
            setDetailsModel((Donation) variable);
        } else {
            // Any other id returns false, so the caller sees that it was not handled.
            variableSet = false;
        }

        return variableSet;
    }
    public void setDetailsModel(@Nullable Donation detailsModel) {
        this.detailsModel = detailsModel;
                synchronized (this) {
                    // Updates the flag under the lock that executeBindings uses to read and clear
                    // the flags.
                    mDirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(BR.item);
                // Requests the rebind after notifying observers, so the pass picks up the stored
                // Donation and the flag set above.
                super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

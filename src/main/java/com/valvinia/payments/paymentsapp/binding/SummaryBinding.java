/*
 * Binds a transaction summary layout that shows only loading placeholders. The constructor maps
 * fourteen views, passes thirteen of them to TransactionDetailBindingBase and keeps the root as
 * mboundView0. invalidateAll sets bit 0x1, and executeBindings then puts ten text views and the
 * avatar image into their loading state through the BindingAdaptersKt adapters. setVariable stores
 * no variable, so nothing here moves the views out of the loading state.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class SummaryBinding extends TransactionDetailBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // main_layout (slot 12) and view (slot 13) are looked up by id; slots 0 to 11 come from
        // binding tags.
        sViewsWithIds.put(R.id.main_layout, 12);
        sViewsWithIds.put(R.id.view, 13);
    }
    // views
    private final ConstraintLayout mboundView0;

    public SummaryBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots, 0 to 13, reaching the highest index used in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter order of TransactionDetailBindingBase, not the slot
        // numbers: slot 2 comes first and slot 1, the avatar, comes twelfth. Slot 13, found by the
        // id view, is cast to BnhpTextView.
        super(bindingComponent, root, 0
            , (com.bit.bitui.component.BnhpTextView) bindings[2]
            , (com.bit.bitui.component.BnhpTextView) bindings[11]
            , (com.bit.bitui.component.BnhpTextView) bindings[3]
            , (com.bit.bitui.component.BnhpTextView) bindings[4]
            , (com.bit.bitui.component.BnhpTextView) bindings[5]
            , (com.bit.bitui.component.BnhpTextView) bindings[6]
            , (com.bit.bitui.component.BnhpTextView) bindings[7]
            , (com.bit.bitui.component.BnhpTextView) bindings[8]
            , (com.bit.bitui.component.BnhpTextView) bindings[9]
            , (com.bit.bitui.component.BnhpTextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.valvinia.payments.paymentsapp.customui.CircleImageView) bindings[1]
            , (com.bit.bitui.component.BnhpTextView) bindings[13]
            );
        // Only the twelve views found by tag, slots 0 to 11, have their tags cleared; main_layout
        // and the view at slot 13 keep theirs.
        this.amountText.setTag(null);
        this.avatarImage.setTag(null);
        this.dateText.setTag(null);
        this.detailText.setTag(null);
        this.labelText.setTag(null);
        this.nameText.setTag(null);
        this.noteText.setTag(null);
        this.referenceText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.statusText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, which the constructor calls, so this runs once
        // after construction and again after each later invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
                    BindingAdaptersKt.setTextLoading(this.amountText, true);
                    BindingAdaptersKt.setImageLoading(this.avatarImage, true);
                    BindingAdaptersKt.setTextLoading(this.dateText, true);
                    BindingAdaptersKt.setTextLoading(this.detailText, true);
                    BindingAdaptersKt.setTextLoading(this.labelText, true);
                    BindingAdaptersKt.setTextLoading(this.nameText, true);
                    BindingAdaptersKt.setTextLoading(this.noteText, true);
                    BindingAdaptersKt.setTextLoading(this.referenceText, true);
                    BindingAdaptersKt.setTextLoading(this.statusText, true);
                    BindingAdaptersKt.setTextLoading(this.subtitleText, true);
                    BindingAdaptersKt.setTextLoading(this.titleText, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

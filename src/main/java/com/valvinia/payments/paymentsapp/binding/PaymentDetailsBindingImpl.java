/*
 * Concrete binding that fills a payment detail row from a HashView. The key goes to the title, the
 * value goes to the subtitle, and the visible flag goes to the root ConstraintLayout through the
 * app's setVisible binding adapter. setPaymentItem sets dirty bit 0x1 and invalidateAll sets 0x4;
 * executeBindings reads and clears the flags and updates all three targets when either bit is set.
 * setVariable dispatches BR.item and BR.payload to the typed setters.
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
import com.valvinia.payments.paymentsapp.display.HashView;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class PaymentDetailsBindingImpl extends PaymentDetailsBinding {

    // Views Bindings
    // -------------------------------------------------------------------------------------------------------
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // -------------------------------------------------------------------------------------------------------
    private long mDirtyFlags = -1;

    // -------------------------------------------------------------------------------------------------------
    private final ConstraintLayout rootLayout;

    public PaymentDetailsBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root layout, the title view and the subtitle view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PaymentDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (BnhpTextView) bindings[1],
                (BnhpTextView) bindings[2]);

        // Clears the mapping tag now that the view is held in a field; the root's tag is cleared
        // once its field is set below.
        titleView.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];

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
            // Reading and clearing in one locked block means a setter called during the pass
            // leaves its bit for the next pass.
            mDirtyFlags = 0;
        }

        // State
        HashView item = this.paymentItem;

        // Logic
        String itemKey = null;
        String itemValue = null;
        boolean itemVisible = false;
        // Mask 5 is 0x1 | 0x4. After setPaymentItem alone the flags are 1, and 1 & 5 = 1, so the
        // row is updated; flags of 0 skip the update.
        boolean itemDirty = (dirtyFlags & 5) != 0;
        // With a null item the defaults stand: both texts are passed as null and itemVisible stays
        // false, so the row is given false for visibility.
        if (itemDirty && item != null) {
            itemKey = item.getKey();
            itemValue = item.getValue();
            itemVisible = item.getVisible();
        }

        // Update Data
        if (itemDirty) {
            String text = itemKey;
            TextViewBindingAdapter.setText(titleView, text);

            // View Attributes
            BindingAdaptersKt.setVisible(rootLayout, itemVisible);

            // The subtitle receives the item's value, while the title above received its key.
            text = itemValue;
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
            // Marks everything stale with bit 0x4, the second bit covered by the mask in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        if (BR.item == variableId) {
            setPaymentItem((HashView) variable);
        } else if (BR.payload == variableId) {
            setPaymentHeader((ItemActionListener) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPaymentItem(@Nullable HashView paymentItem) {
        this.paymentItem = paymentItem;
                synchronized (this) {
                    // Updates the flag under the lock that executeBindings uses to read and clear
                    // the flags.
                    mDirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(BR.item);
                // Schedules a rebind; the row updates on the next binding pass rather than inside
                // this call.
                super.requestRebind();
    }

    public void setPaymentHeader(@Nullable ItemActionListener paymentHeader) {
        this.paymentHeader = paymentHeader;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

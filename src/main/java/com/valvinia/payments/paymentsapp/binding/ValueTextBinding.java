/*
 * Binds a TextNoBackground model to a single text view, setting both its text and its text size.
 * setStatusModel stores the model in the inherited item field, sets dirty bit 0x1 and schedules a
 * rebind. setClickHandler only stores the listener in the inherited handler field, and
 * invalidateAll sets bit 0x4. executeBindings snapshots and clears the flags, then writes the text
 * and size when either bit is set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.display.ViewItem;

public class ValueTextBinding extends ContentTextBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes
            = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ValueTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // With no id table, both slots come from layout tags: slot 0 is the root layout and slot 1
        // the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ValueTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setStatusModel((ViewItem.TextNoBackground) variable);
        } else if (BR.payload == variableId) {
            setClickHandler((ItemAdapter.ItemActionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickHandler(ItemAdapter.ItemActionListener clickHandler) {
        // Stored without a dirty bit or a rebind, since executeBindings does not read the handler.
        super.handler = clickHandler;
    }

    public void setStatusModel(ViewItem.TextNoBackground statusModel) {
        super.item = statusModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String statusModelText = null;
        ViewItem.TextNoBackground statusModel = super.item;
        // Stays 0 when the model is null, so the text size is then set to 0.
        int statusModelSize = 0;

        // The mask 0x5 joins the model bit 0x1 and the full-rebind bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {


            if (statusModel != null) {
                // read statusModel.text
                statusModelText = statusModel.getText();
                // read statusModel.size
                statusModelSize = statusModel.getSize();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, statusModelText);
            // The library adapter applies the value in pixels, so a size of 16 gives 16 px, not 16
            // sp.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.textView, statusModelSize);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds a HeaderTitleItem's text and size to one text view inside a constraint layout root. The
 * flags are 0x1 for the item and 0x2 for a full rebind, and both trigger the same block. setItem
 * stores the item and requests a rebind, and executeBindings then applies the text and size
 * together.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem;

public class TextContentBinding extends TextItemBindingBase {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_IDS = null;

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1 until the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1;
    public TextContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }
    private TextContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpTextView) bindings[1]
            );
        // The root layout is slot 0 and is not exposed by the base class, so it is kept here.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * The item is registered under BR.item. Other ids return false, and a value of another type
     * throws at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ListItem.HeaderTitleItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x1, so the next pass reapplies both the text and the size.
     */
    public void setItem(@Nullable ListItem.HeaderTitleItem item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ListItem.HeaderTitleItem item = this.item;
        int sizeItem = 0;
        java.lang.String textItem = null;

        // 0x3 matches an item change or a full rebind. A null item leaves the size at 0 and the
        // text null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.size
                sizeItem = item.getSize();
                // read item.text
                textItem = item.getText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, textItem);
            // TextViewBindingAdapter applies this size in pixels. For example, a null item sets
            // the text size to 0 px.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.textView, sizeItem);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

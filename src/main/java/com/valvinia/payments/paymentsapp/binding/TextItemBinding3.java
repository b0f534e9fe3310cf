/*
 * Binds a text row to a TitleWithBitLogo model and an ItemActionListener; the row is a
 * LinearLayout container and a title text view, both found by tag. setItem, also reached through
 * setVariable with BR.item, stores the model in the inherited model field, sets dirty bit 0x1 and
 * requests a rebind. setViewModel, reached through BR.payload, only stores the listener.
 * executeBindings runs on bit 0x1 or on the invalidation bit 0x4 and copies the item's title into
 * the title view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem.TitleWithBitLogo;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

/**
 * Binding for a text row that shows the title of a TitleWithBitLogo item.
 */
public class TextItemBinding3 extends TextRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x1 marks a new item and bit 0x4 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public TextItemBinding3(DataBindingComponent bindingComponent, View root) {
        // Two slots: the container at slot 0 and the title at slot 1, both found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TextItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        // Clears the tags that mapBindings used to find these two views.
        this.titleText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TitleWithBitLogo item = this.model;
        String itemValue = null;

        // Mask 0x5 covers both bits, so either a new item or invalidateAll triggers a read; a null
        // item leaves itemValue null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                itemValue = item.getTitle();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null itemValue is passed through, so the title text is set to null.
            TextViewBindingAdapter.setText(this.titleText, itemValue);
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
        // BR.item carries the model and BR.payload the action listener; any other id returns
        // false.
        case BR.item :
            setItem((TitleWithBitLogo) variable);
            break;
        case BR.payload :
            setViewModel((ItemActionListener) variable);
            break;
        default :
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No dirty bit and no rebind: executeBindings reads nothing from the listener, so storing it
     * is enough.
     */
    public void setViewModel(ItemActionListener viewModel) {
        this.actionHandler = viewModel;
    }

    public void setItem(TitleWithBitLogo item) {
        this.model = item;
        // The bit is ORed in, so a pending invalidation bit 0x4 survives.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

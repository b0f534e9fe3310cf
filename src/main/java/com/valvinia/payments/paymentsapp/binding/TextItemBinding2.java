/*
 * Binds an ExtraViewItem's text to a single text view inside a ConstraintLayout. setItem stores
 * the item and sets bit 0x1, invalidateAll sets bit 0x4, and executeBindings writes the text when
 * either bit is in the snapshot. A listener routed through BR.payload is stored by setStyle but
 * marks nothing dirty and does not reach the views here.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.item.ExtraViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter.ItemActionListener;

public class TextItemBinding2 extends StyledTextBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = null;
    }

    private long dirtyFlags;
    private final ConstraintLayout container;

    public TextItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots from tagged views: 0 is the container and 1 the title text view passed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private TextItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[1]
        );
        this.dirtyFlags = -1L;
        this.titleView.setTag(null);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ExtraViewItem itemVal = itemModel;
        String itemAText = null;
        // Mask 0x5 combines 0x1 (setItem) and 0x4 (invalidateAll). For example, a snapshot of 0x4
        // gives 0x4 & 0x5 = 0x4, so the text is set even if no item was given, in which case the
        // adapter receives null.
        long dirtyFlag5 = dirtyFlags & 0x5L;

        if (dirtyFlag5 != 0L) {
            if (itemVal != null) {
                itemAText = itemVal.getText();
            }
        }
        if (dirtyFlag5 != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemAText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ExtraViewItem) variable);
        }
        else if (BR.payload == variableId) {
            // BR.payload maps to the listener rather than to another model.
            setStyle((ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStyle(ItemActionListener style) {
        // No dirty bit and no rebind request, so a new listener alone does not run
        // executeBindings.
        this.styleModel = style;
    }

    public void setItem(ExtraViewItem item) {
        this.itemModel = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // The rebind is scheduled, not run here, so executeBindings reads itemModel on a later
        // pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

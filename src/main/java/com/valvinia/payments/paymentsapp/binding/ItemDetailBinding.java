/*
 * Shows the title of a ViewItem.Title in a single text view. setLabeled, reached through
 * setVariable with BR.item, stores the item, sets bit 0x1 and requests a rebind. executeBindings
 * writes the title when bit 0x1 or the constructor's 0x4 is set. The action handler from
 * BR.payload is only stored; the binding pass never reads it.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public class ItemDetailBinding extends ItemTextBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout rootLayout;

    public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots, both found by binding tag: the root ConstraintLayout at 0 and the title text
        // at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.bit.bitui.component.BnhpTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // BR.item must be a ViewItem.Title and BR.payload an ItemAdapter.ItemActionListener, or
        // the cast throws; other ids return false.
        if (BR.item == variableId) {
            setLabeled((ViewItem.Title) variable);
        }
        else if (BR.payload == variableId) {
            setActionHandler((ItemAdapter.ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActionHandler(ItemAdapter.ItemActionListener viewModel) {
        // The handler goes into the inherited viewModel field without setting a flag or requesting
        // a rebind; executeBindings never reads it.
        this.viewModel = viewModel;
    }

    public void setLabeled(ViewItem.Title item) {
        this.item = item;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String labeledTitle = null;
        // Mask 0x5 combines the item bit 0x1 and the invalidation bit 0x4. No code in this class
        // sets bit 0x2.
        if ((dirtyFlags & 0x5L) != 0) {
                    // A null item leaves labeledTitle null, so the text view is cleared rather
                    // than keeping its previous title.
                    if (this.item != null) {
                        // read labeled.title
                        labeledTitle = this.item.getTitle();
                    }
            TextViewBindingAdapter.setText(this.titleText, labeledTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Binds one filter row from an indicator item: the item's title goes to a text view and its icon
 * resource to an image view. setItem records the item, sets bit 0x1 and requests a rebind.
 * executeBindings clears the bits under the lock and rewrites both views when the item changed or
 * a full rebind is pending. The action listener is stored but not read in this class.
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

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;

public class FilterBinding extends FilterBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sparseIds = null;

    private final ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 item changed, 0x4 full rebind. invalidateAll in the constructor replaces the
     * initial -1.
     */
    private long dirtyFlags = -1;

    public FilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 3 slots: the root at 0, the icon at 1, the title at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sparseIds));

    }

    @Override
    public final void invalidateAll() {

        synchronized(this) {
            dirtyFlags = 4;
        }
        requestRebind();

    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {

        // Returns true for the item and payload ids and false for any other id.
        if (BR.item == variableId) {
            setItem((ViewItem.IndicatorView)variable);
        }
        else if (BR.payload == variableId) {
            setViewModel((ItemAdapter.ItemActionListener)variable);
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Only stores the listener. No dirty bit is set and no rebind is requested.
     */
    public void setViewModel(@Nullable ItemAdapter.ItemActionListener viewModel) {

        this.mListener = viewModel;

    }

    @Override
    public final boolean hasPendingBindings() {

        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setItem(@Nullable ViewItem.IndicatorView item) {

        this.mVm = item;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }

        notifyPropertyChanged(BR.item);

        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {

        long dirtyFlags = 0;
        // Stays 0 when the item is null, and the image adapter then receives 0.
        int itemIconRes = 0;

        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        java.lang.String itemTitle = null;
        ViewItem.IndicatorView item = this.mVm;

        // Mask 5 is 0x1|0x4, so an item change or a full rebind reads the title and the icon.
        if ((dirtyFlags & 5) != 0) {

                if (item != null) {
                    itemTitle = item.getTitle();

                    itemIconRes = item.getIconRes();
                }
        }
        // Uses the same mask as above. A null item writes a null title and icon 0.
        if ((dirtyFlags & 5) != 0) {

            TextViewBindingAdapter.setText(this.textView, itemTitle);
            com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt.setImageResource(this.iconView, itemIconRes);
        }

    }



    private FilterBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor expects the text view and then the icon, which are slots 2 and 1.
        super(bindingComponent, root, 0
                , (com.bit.bitui.component.BnhpTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
                );

        this.textView.setTag(null);
        this.iconView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass fills both views even before an item is set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

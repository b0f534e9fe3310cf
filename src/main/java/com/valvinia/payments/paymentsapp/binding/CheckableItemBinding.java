/*
 * Binds a checkbox item to a row showing a checkbox and a text label and reports taps on the
 * checkbox to an item action listener. The item and the listener each mark their own bit in a
 * locked dirty-flag word and request a rebind, and invalidateAll marks bit 2. executeBindings
 * pushes the checked state and text when the item changed or on a full rebind, and attaches the
 * click callback to the checkbox only on a full rebind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.display.ViewItem;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;

public class CheckableItemBinding extends CheckBoxTextBinding implements ItemClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener clickCallback;

    // bit 0: item changed, bit 1: listener changed, bit 2: full rebind; -1 forces the first bind
    private long mDirtyFlags = -1L;
    public CheckableItemBinding(DataBindingComponent bindingComponent, View root) {
        // Slots are the root layout at 0, the text at 1 and the checkbox at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CheckableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[2]
            , (BnhpTextView) bindings[1]
            );
        this.checkBox.setTag(null);
        this.textView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        clickCallback = new ItemClickListener(this, 1);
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
        if (BR.item == variableId) {
            setItem((ViewItem.CheckBox2) variable);
        }
        else if (BR.payload == variableId) {
            setClickListener((ItemAdapter.ItemActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(ItemAdapter.ItemActionListener clickListener) {
        this.viewModel = clickListener;
        synchronized(this) {
            // Only bit 1 is set, which no view update tests, since the listener is read at click
            // time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }
    public void setItem(ViewItem.CheckBox2 item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // model
        ViewItem.CheckBox2 item = this.item;
        // viewModel
        ItemAdapter.ItemActionListener viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelNotNull = false;

        // A null listener drops the click; otherwise the current item, possibly null, is handed
        // over.
        viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {

            viewModel.onItemSelected(item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // model
        ViewItem.CheckBox2 item = this.item;
        // model.checked
        boolean modelChecked = false;
        // model.text
        String modelText = null;

        // With a null item the box is unchecked and the text cleared, because the defaults false
        // and null are pushed.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            modelChecked = item.getChecked();
            modelText = item.getText();
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The checkbox also toggles itself when tapped; its shown state follows the item again
            // only when a later rebind has bit 0 or 2 set.
            CompoundButtonBindingAdapter.setChecked(checkBox, modelChecked);
            TextViewBindingAdapter.setText(textView, modelText);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The callback goes on the checkbox, and the root layout gets no listener here.
            this.checkBox.setOnClickListener(clickCallback);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

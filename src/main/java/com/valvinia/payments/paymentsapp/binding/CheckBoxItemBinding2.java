/*
 * Binds a checkbox row to a CheckboxItem for its text and to a bind listener for its clicks. The
 * flags are 0x1 for the item, 0x2 for the listener and 0x4 for a full rebind. executeBindings sets
 * the text whenever the item or a full rebind is pending, and attaches the click listener only on
 * a full rebind. A click goes through ItemClickListener to onItemClick, which reads the listener
 * at that moment. Because of that, setting a new listener needs no rebind step of its own to take
 * effect.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.inputholders.CheckboxItem;
import com.valvinia.payments.paymentsapp.ui.views.BitCheckBox;

public class CheckBoxItemBinding2 extends CheckBoxItemBinding implements ItemClickListener.ClickHandler {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEW_IDS = null;
    @NonNull
    private final View.OnClickListener clickListener;
    /**
     * -1 until the constructor's invalidateAll narrows it to 0x4, the full-rebind bit.
     */
    private long dirtyFlags = -1;
    public CheckBoxItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_IDS));
    }
    private CheckBoxItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BitCheckBox) bindings[0]
            );
        // Clears the tag that mapBindings used to find the checkbox in slot 0.
        this.checkBox.setTag(null);
        setRootTag(root);
        // Built with this binding as its ClickHandler and the number 1, before invalidateAll, so
        // it exists when the first pass attaches it.
        clickListener = new ItemClickListener(this, 1);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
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
     * Unknown ids return false. A value of the wrong type for item or payload throws
     * ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((CheckboxItem) variable);
        }
        else if (BR.payload == variableId) {
            setListener((CheckboxItem.CheckboxBindListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The listener is stored in checkBoxItem. Bit 0x2 is not tested in executeBindings, because
     * the listener is read only at click time.
     */
    public void setListener(@Nullable CheckboxItem.CheckboxBindListener listener) {
        this.checkBoxItem = listener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }
    /**
     * The item is stored in checkBoxState, and bit 0x1 makes the next pass refresh the text.
     */
    public void setItem(@Nullable CheckboxItem item) {
        this.checkBoxState = item;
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
        CheckboxItem item = this.checkBoxState;
        java.lang.String text = null;

        // 0x5 matches an item change or a full rebind. A null item leaves the text null, which
        // clears the label.
        if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                text = item.getText();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkBox, text);
        }
        // The click listener is attached only on a full rebind. It stays in place afterwards, so
        // later item or listener changes do not reattach it.
        if ((dirtyFlags & 0x4L) != 0) {
            this.checkBox.setOnClickListener(this.clickListener);
        }
    }
    /**
     * Does nothing when no listener has been set. Otherwise it passes the checkbox view itself to
     * the listener's bind.
     */
    @Override
    public final void onItemClick(int position, View view) {
        // listener != null
        boolean listenerNotNull = false;
        // listener
        CheckboxItem.CheckboxBindListener listener = this.checkBoxItem;

        listenerNotNull = (listener) != (null);
        if (listenerNotNull) {
            listener.bind(this.checkBox);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Binds a DynamicButton to a tile. Its layout width sets the root's width, its display button's
 * image address is loaded into the image button, and its client business name becomes the title.
 * The flags are 0x1 for the button and 0x2 for a full rebind, and both run the same single block.
 * setButton stores the value and requests a rebind, and executeBindings applies all three views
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
import com.bit.bitui.component.SingleTapImageButton;
import com.bit.bitui.utils.DisplayUtils;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton;
import com.valvinia.payments.paymentsapp.faq.DynamicButton;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class DisplayButtonBinding extends DisplayButtonBaseBinding {

    @Nullable
    private static final IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_IDS = null;

    /**
     * -1 until the constructor's invalidateAll narrows it to 0x2, the full-rebind bit.
     */
    private long dirtyFlags = -1;
    public DisplayButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }
    private DisplayButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (SingleTapImageButton) bindings[1]
            , (BnhpTextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find the three views in slots 0 to 2.
        this.root.setTag(null);
        this.imageButton.setTag(null);
        this.titleView.setTag(null);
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
     * The button is registered under BR.item. Any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setButton((DynamicButton) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x1, so the next pass reapplies the width, image and title together.
     */
    public void setButton(@Nullable DynamicButton button) {
        this.button = button;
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
        DynamicButton button = this.button;
        int buttonGetLayoutWidth = 0;
        DisplayButton buttonGetDisplayButton = null;
        java.lang.String buttonGetDisplayButtonGetTopImageUrlAddress = null;
        java.lang.String buttonGetDisplayButtonGetClientBusinessName = null;

        // 0x3 matches a button change or a full rebind. When the button is null, the width stays 0
        // and the image address and name stay null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (button != null) {
                // read button.layoutWidth
                buttonGetLayoutWidth = button.getLayoutWidth();
                // read button.displayButton
                buttonGetDisplayButton = button.getDisplayButton();
            }
                // This sits outside the button check but is safe, because the display button stays
                // null whenever the button is null.
                if (buttonGetDisplayButton != null) {
                    // read button.displayButton.topImageUrlAddress
                    buttonGetDisplayButtonGetTopImageUrlAddress = buttonGetDisplayButton.getTopImageUrlAddress();
                    // read button.displayButton.clientBusinessName
                    buttonGetDisplayButtonGetClientBusinessName = buttonGetDisplayButton.getClientBusinessName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The width goes through DisplayUtils.dpToPx before it is applied. For example, a null
            // button passes 0 through the same conversion.
            buttonGetLayoutWidth = DisplayUtils.dpToPx(buttonGetLayoutWidth);
            BindingAdaptersKt.setWidth(this.root, buttonGetLayoutWidth);
            BindingAdaptersKt.loadImage(this.imageButton, buttonGetDisplayButtonGetTopImageUrlAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, buttonGetDisplayButtonGetClientBusinessName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

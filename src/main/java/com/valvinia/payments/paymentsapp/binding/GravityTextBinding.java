/*
 * Data binding for a key and value text pair whose look comes from a KeyValueRow. setItem stores
 * the row and marks it dirty, and executeBindings later copies the row's key, value, gravity,
 * color, size and font onto both text views. A dirty-flag word, read and written under the
 * object's monitor, records the pending work between the setters and the rebind.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.utils.DisplayUtils;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.KeyValueRow;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class GravityTextBinding extends TextPairBinding{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * A null id table means views are found only through their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    /**
     * mDirtyFlags starts at -1 with all bits set, so a new binding already has pending work; bit
     * 0x1 marks a new item and bit 0x2 a full invalidation.
     */
    public GravityTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots: 0 is the root layout, and 1 and 2 are the primary and
        // secondary text views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GravityTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BnhpTextView) bindings[1]
                , (BnhpTextView) bindings[2]
        );
        // Clearing the tags removes the layout's binding markers from the views once they have
        // been mapped.
        this.primaryText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the item variable is handled; any other id returns false so the caller knows the
        // variable was not set.
        if (BR.item == variableId) {
            setItem((KeyValueRow) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem (@Nullable KeyValueRow item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        KeyValueRow item = this.item;
        String keyString = null;
        String valueString = null;
        int textSizeTextSize = 0;
        int gravityGravity = 0;
        int colorModelTextColorInt = 0;
        int fontInt = 0;
        int textColor = 0;
        int textSizePx = 0;

        // Mask 0x3 covers both the item bit and the invalidate bit, so either one causes a full
        // re-read; with a null item every value keeps its default of null or 0.
        if ((dirtyFlags & 0x3L) != 0) {

            if (item != null) {
                // read item.textSize
                textSizeTextSize = item.getTextSize();
                // read item.key
                keyString = item.getKey();
                // read item.gravity
                gravityGravity = item.getGravity();
                // read item.textColor
                colorModelTextColorInt = item.getTextColor();
                // read item.font
                fontInt = item.getFont();
                // read item.value
                valueString = item.getValue();
            }
            // text size is given in dp
            textSizePx = DisplayUtils.dpToPx(textSizeTextSize);
            // the text color is a color resource id
            if (colorModelTextColorInt != 0) {
                // Runs only for a non-zero id; when the id is 0, textColor stays 0, which as an
                // ARGB int is fully transparent.
                textColor = getRoot().getContext().getColor(colorModelTextColorInt);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.primaryText.setGravity(gravityGravity);
            TextViewBindingAdapter.setText(this.primaryText, keyString);
            this.primaryText.setTextColor(textColor);
            // The pixel value from dpToPx is widened to float because the adapter's setTextSize
            // takes a float and applies it in pixels.
            float textSize = textSizePx;
            TextViewBindingAdapter.setTextSize(this.primaryText, textSize);
            // A font of 0 means no font change, so the views keep whatever typeface they already
            // had.
            if (fontInt != 0) BindingAdaptersKt.setFont(this.primaryText, fontInt);
            this.secondaryText.setGravity(gravityGravity);
            TextViewBindingAdapter.setText(this.secondaryText, valueString);
            this.secondaryText.setTextColor(textColor);
            TextViewBindingAdapter.setTextSize(this.secondaryText, textSize);
            if (fontInt != 0) BindingAdaptersKt.setFont(this.secondaryText, fontInt);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

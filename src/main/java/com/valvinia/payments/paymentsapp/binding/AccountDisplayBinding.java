/*
 * Binds a single text item to a row made of a linear layout, an icon image and a title text view,
 * copying the item's text, icon, color, size, font, gravity, margins, padding and underline onto
 * those views. A dirty-flag word, guarded by the binding's own lock, records what changed: setting
 * the item marks bit 0, invalidating marks bit 1, and each asks for a rebind. executeBindings then
 * takes and clears the flags, reads every item property once and pushes them all to the views if
 * either bit was set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.bit.bitui.utils.DisplayUtils;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.TextItem;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;
import com.valvinia.payments.paymentsapp.utils.TextViewExtensionsKt;

public class AccountDisplayBinding extends SingleTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout rootLayout;
    private final ImageView iconView;

    // bit 0: item changed, bit 1: full rebind; -1 forces the first bind
    private long mDirtyFlags = -1L;
    public AccountDisplayBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the three tagged views into an array: the root layout at slot 0,
        // the title at 1 and the icon at 2, which the private constructor casts in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AccountDisplayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BnhpTextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the views get the default values right after construction,
        // even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but bit 1 alone already makes executeBindings refresh
                // everything, so a pending item bit loses nothing.
                mDirtyFlags = 0x2L;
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
        // Only the item variable is known; any other id returns false so the caller can tell the
        // value was not taken.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((TextItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(TextItem item) {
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
            // Taking and clearing the flags in one locked step means a change made while the views
            // update sets a fresh bit for the next rebind.
            mDirtyFlags = 0;
        }
        TextItem modelTextSize = this.item;

        int modelTextSizeValue = 0;
        String modelText = null;
        Integer modelIcon = null;
        int modelPaddingVertical = 0;
        int modelGravity = 0;
        int modelMarginBottom = 0;
        int modelMarginHorizontal = 0;
        int modelTextColor = 0;
        int modelFont = 0;
        int modelMarginTop = 0;
        boolean modelUnderline = false;
        int textSizePx = 0;
        int iconResource = 0;
        int textColor = 0;
        // Mask 0x3 covers the item bit and the full-rebind bit; for example flags 0x1 after
        // setItem give 0x1 & 0x3 = 1, so the views refresh.
        if ((dirtyFlags & 0x3L) != 0) {
            if (modelTextSize != null) {
                modelTextSizeValue = modelTextSize.getTextSize();
                modelText = modelTextSize.getText();
                modelIcon = modelTextSize.getIcon();
                modelPaddingVertical = modelTextSize.getPaddingVertical();
                modelGravity = modelTextSize.getGravity();
                modelMarginBottom = modelTextSize.getMarginBottom();
                modelMarginHorizontal = modelTextSize.getMarginHorizontal();
                modelTextColor = modelTextSize.getTextColor();
                modelFont = modelTextSize.getFont();
                modelMarginTop = modelTextSize.getMarginTop();
                modelUnderline = modelTextSize.isUnderLine();
            }
            // With a null item every value keeps its default: size 0 converts to 0 px, a null icon
            // unboxes to resource 0, the text is null and the color int stays 0.
            textSizePx = DisplayUtils.dpToPx(modelTextSizeValue);
            iconResource = safeUnbox(modelIcon);
            // The item holds a color resource id; with a null item none is looked up.
            if (modelTextSize != null) {
                textColor = getRoot().getContext().getColor(modelTextColor);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            rootLayout.setGravity(modelGravity);
            BindingAdaptersKt.setBottomMargin(this.rootLayout, modelMarginBottom);
            BindingAdaptersKt.setHorizontalMargins(this.rootLayout, modelMarginHorizontal);
            BindingAdaptersKt.setTopMargin(this.rootLayout, modelMarginTop);
            BindingAdaptersKt.setVerticalPadding(this.rootLayout, modelPaddingVertical);
            BindingAdaptersKt.setImageResource(this.iconView, iconResource);
            titleView.setGravity(modelGravity);
            TextViewBindingAdapter.setText(titleView, modelText);
            titleView.setTextColor(textColor);
            TextViewBindingAdapter.setTextSize(titleView, textSizePx);
            TextViewExtensionsKt.underlineText(this.titleView, modelUnderline);
            // A font of 0 means none is applied, so the title keeps whatever font it had before.
            if (modelFont != 0) BindingAdaptersKt.setFont(titleView, modelFont);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The observed field count passed up is 0, so there is never a field change to react to.
        return false;
    }
}

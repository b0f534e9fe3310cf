package com.valvinia.payments.paymentsapp.binding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

/**
 * Binding of layout_bit_button_with_icon, in the shape of a generated one: the root LinearLayout
 * (tag layout/layout_bit_button_with_icon_0) takes the background, the icon (binding_1) the icon
 * drawable and tint, the label (binding_2) the text.
 */
public class LayoutBitButtonWithIconBinding extends ItemHolderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ImageView iconView;
    private final TextView labelView;

    // 0x1 icon, 0x2 background, 0x4 tint, 0x8 label, 0x10 full rebind
    private long mDirtyFlags = -1L;

    public LayoutBitButtonWithIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutBitButtonWithIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.labelView = (TextView) bindings[2];
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setIconDrawable(@Nullable Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
        markDirty(0x1L);
    }

    @Override
    public void setBackgroundDrawable(@Nullable Drawable backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
        markDirty(0x2L);
    }

    @Override
    public void setTintColor(@Nullable Integer tintColor) {
        this.mTintColor = tintColor;
        markDirty(0x4L);
    }

    @Override
    public void setLabel(@Nullable String label) {
        this.mLabel = label;
        markDirty(0x8L);
    }

    private void markDirty(long flag) {
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.iconView.setImageDrawable(mIconDrawable);
            this.iconView.setVisibility(mIconDrawable != null ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, mBackgroundDrawable);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.iconView.setImageTintList(mTintColor != null ? ColorStateList.valueOf(mTintColor) : null);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, mLabel);
        }
    }
}

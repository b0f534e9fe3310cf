/*
 * Binds an ImageItem to a FrameLayout holding one ImageView, showing the drawable whose resource
 * id the item returns from getSrc. setItem marks bit 0x1 and invalidateAll marks bit 0x2.
 * executeBindings runs the image update when either bit is set, after clearing all bits under the
 * instance lock. A null item or a zero id sets the image to null.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.ImageItem;

public class IconItemImageBinding extends IconItemBinding4 {

    private static final SparseIntArray viewIds;
    private static final ViewDataBinding.IncludedLayouts includes;

    static {
        includes = null;
        viewIds = null;
    }

    private long dirtyFlags;
    private final FrameLayout container;
    private final ImageView iconView;

    public IconItemImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two binding slots are filled from tagged views: 0 is the container and 1 the image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private IconItemImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.dirtyFlags = -1L;
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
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

        ImageItem itemVal = item;
        int itemBIconId = 0;
        Drawable itemBIconDrawable = null;
        // Example: invalidateAll leaves 0x2, and 0x2 & 0x3 is nonzero, so the image is rebound
        // even if no item was ever set.
        long dirtyFlag1 = dirtyFlags & 0x3L;

        if (dirtyFlag1 != 0L) {
            // With a null item the id stays 0, and no drawable is looked up.
            if (itemVal != null) {
                itemBIconId = itemVal.getSrc();
            }

            if (itemBIconId != 0) {
                itemBIconDrawable = getRoot().getContext().getDrawable(itemBIconId);
            }
        }
        if (dirtyFlag1 != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, itemBIconDrawable);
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
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // Any other variable id returns false and leaves the binding unchanged.
        if (BR.item == variableId) {
            setItem((ImageItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ImageItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // requestRebind schedules executeBindings rather than running it here, so several setter
        // calls before the next frame are applied in one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }
}

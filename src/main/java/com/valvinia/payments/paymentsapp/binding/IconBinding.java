/*
 * Binds an image item to a linear layout and its single image view. The item's gravity places the
 * icon inside the layout, and its resource id is resolved to a drawable. setState stores the item,
 * sets bit 0x1 and requests a rebind. executeBindings takes and clears the bits under the lock and
 * applies the gravity and the drawable when the item changed or a full rebind is due.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.ImageItem;

public class IconBinding extends IconBindingBase  {


    private static final SparseIntArray sparseIds = null;
    private static final ViewDataBinding.IncludedLayouts includes = null;

    private final LinearLayout rootLayout;
    private final ImageView iconView;
    /**
     * Bits: 0x1 item changed, 0x2 full rebind. invalidateAll in the constructor replaces the
     * initial -1.
     */
    private long dirtyFlags = -1;

    public IconBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {

        // 2 slots: the root layout at 0 and the image view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sparseIds));

    }

    @Override
    public final void invalidateAll() {

        synchronized(this) {
            // Assigns rather than ORs, which drops a pending item bit. 0x2 is inside mask 3, so
            // both views are rewritten anyway.
            dirtyFlags = 2;
        }
        requestRebind();

    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item id is handled, and it is routed to setState.
        boolean variableSet = true;
            if (BR.item == variableId) {
                setState((ImageItem) variable);
            }
            else {
                variableSet = false;
            }

        return variableSet;
    }

    public void setState(@Nullable ImageItem state) {

        this.mVm = state;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }

        notifyPropertyChanged(BR.item);

        super.requestRebind();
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

    @Override
    protected final void executeBindings() {

        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        int stateGravity = 0;
        int stateIconRes = 0;

        Drawable iconDrawable = null;

        ImageItem state = this.mVm;

        // Mask 3 is 0x1|0x2. Example: an item with Gravity.CENTER and a non-zero src gives CENTER
        // on the layout and that drawable on the image.
        if ((dirtyFlags & 3) != 0) {

                if (state != null) {
                    stateGravity = state.getGravity();
                    stateIconRes = state.getSrc();
                }

                // With a null state the id stays 0, and no drawable is looked up.
                if (stateIconRes != 0) {
                    // The drawable is resolved through the root's context, so that context's theme
                    // applies to themed drawables.
                    iconDrawable = getRoot().getContext().getDrawable(stateIconRes);
                }
        }
        if ((dirtyFlags & 3) != 0) {

            // A null state gives gravity 0 and a null drawable, which leaves the image view empty.
            this.rootLayout.setGravity(stateGravity);
            ImageViewBindingAdapter.setImageDrawable(this.iconView, iconDrawable);
        }

    }



    private IconBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                );

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass runs even before any state is set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

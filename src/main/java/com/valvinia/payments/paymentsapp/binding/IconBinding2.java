/*
 * Sizes, positions and loads an image from an ImageAsUrl. setBadge, or setVariable with BR.item,
 * stores the value in the inherited state field and marks bit 0x1; invalidateAll marks 0x2.
 * executeBindings applies width, height, margins and the image URL whenever either bit is set.
 * Width and height are converted from dp to pixels first, while the margins go to the adapters as
 * the ImageAsUrl reports them. The frame container takes the height and vertical margins, and the
 * inner ImageView takes width, height, horizontal margins and the image.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.faq.ImageAsUrl;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;
import com.bit.bitui.utils.DisplayUtils;

public class IconBinding2 extends ProgressBindingBase {

    /**
     * Both lookups are null, so the two views are found only through the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // views
    private final FrameLayout container;
    private final ImageView imageView;

    public IconBinding2(DataBindingComponent bindingComponent, View root) {
        // Two slots: bindings[0] is the FrameLayout root and bindings[1] is the ImageView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private IconBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidation replaces any pending flags with 0x2, which lies inside the
                // 0x3 mask that executeBindings tests.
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
        boolean variableSet = true;
        // Only BR.item is accepted; any other id returns false. A value that is not an ImageAsUrl
        // throws ClassCastException at the cast.
        if (BR.item == variableId) {
            setBadge((ImageAsUrl) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBadge(ImageAsUrl badge) {
        // The badge is kept in the state field inherited from ProgressBindingBase, which
        // executeBindings reads.
        this.state = badge;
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
        java.lang.String badgeImage = null;
        int badgeBottomMargin = 0;
        int badgeHorizontalMargins = 0;
        int badgeTopMargin = 0;
        int badgeWidth = 0;
        int badgeHeight = 0;
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null badge every value stays at its default and is still passed to the
                // adapters: a width and height of 0 dp, zero margins and a null URL.
                if(this.state != null) {
                    // read badge.bottomMargin
                        badgeBottomMargin = this.state.getMarginBottom();
                    // read badge.image

                    badgeImage = this.state.getUrl();
                    // read badge.horizontalMargins

                        badgeHorizontalMargins = this.state.getMarginHorizontal();
                    // read badge.width

                        badgeWidth = this.state.getWidth();
                    // read badge.topMargin

                        badgeTopMargin = this.state.getMarginTop();
                    // read badge.height

                        badgeHeight = this.state.getHeight();
                }
            // read DisplayUtils.dpToPx(badge.width)
            int badgeWidthPx = DisplayUtils.dpToPx(badgeWidth);
            // read DisplayUtils.dpToPx(badge.height)
            int badgeHeightPx = DisplayUtils.dpToPx(badgeHeight);
            // Height is applied to both the container and the image, while width goes only to the
            // image.
            BindingAdaptersKt.setHeight(this.container, badgeHeightPx);
            BindingAdaptersKt.setTopMargin(this.container, badgeTopMargin);
            BindingAdaptersKt.setBottomMargin(this.container, badgeBottomMargin);
            BindingAdaptersKt.setWidth(this.imageView, badgeWidthPx);
            BindingAdaptersKt.setHeight(this.imageView, badgeHeightPx);
            BindingAdaptersKt.loadImage(this.imageView, badgeImage);
            BindingAdaptersKt.setHorizontalMargins(this.imageView, badgeHorizontalMargins);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Binds a row made of a circular avatar and a title inside a LinearLayout, with all views found by
 * tag since no ids are mapped. The constructor fills the inherited avatar and title fields from a
 * three-slot bindings array and calls invalidateAll, which sets bit 0x1 and schedules
 * executeBindings. That pass calls setImageLoading on the avatar and setTextLoading on the title,
 * both with true. No variables exist, so nothing later changes what is bound.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class AvatarRowBinding extends AvatarTextBinding {

    /**
     * With no includes and no id map, mapBindings finds all three views through their binding
     * tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public AvatarRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AvatarRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CircleImageView) bindings[1]
                , (BnhpTextView) bindings[2]
        );
        // Clears the tags that mapBindings used to locate these views.
        this.avatar.setTag(null);
        this.title.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, so the loading calls run after each full
        // invalidation and are skipped on other passes.
        if ((dirtyFlags & 0x1L) != 0) {
            BindingAdaptersKt.setImageLoading(this.avatar, true);
            BindingAdaptersKt.setTextLoading(this.title, true);
        }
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is answered true, although nothing is stored.
        switch (variableId) {
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

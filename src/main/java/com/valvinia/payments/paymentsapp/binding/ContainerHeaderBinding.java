/*
 * Binds a header layout that only ever shows loading placeholders. It exposes the avatar and
 * content container through AvatarHeaderBinding, keeps the root, title and subtitle privately, and
 * takes no variables. The constructor marks bit 0x1 dirty, and the executeBindings pass that
 * follows switches the title, subtitle and avatar into their loading state. After that, only
 * invalidateAll sets the flag again.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class ContainerHeaderBinding extends AvatarHeaderBinding {

    /**
     * Only R.id.container is looked up by id, into slot 4; slots 0 to 3 are found through the
     * layout's binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 4);
    }
    // views
    private final BnhpTextView subtitleText;
    private final BnhpTextView titleText;
    private final ConstraintLayout rootLayout;

    public ContainerHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: root, avatar, title, subtitle and the container.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ContainerHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[4], the container found by id, is passed up as contentLayout. Unlike the other
        // views, its tag is left untouched.
        super(bindingComponent, root, 0
            , (com.valvinia.payments.paymentsapp.customui.CircleImageView) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            );
        this.avatarImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (com.bit.bitui.component.BnhpTextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (com.bit.bitui.component.BnhpTextView) bindings[3];
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Accepts any variable id, ignores the value and always returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, so the loading adapters run once after
        // construction and again after each full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
                    BindingAdaptersKt.setTextLoading(this.subtitleText, true);
                    BindingAdaptersKt.setImageLoading(this.avatarImage, true);
                    BindingAdaptersKt.setTextLoading(this.titleText, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

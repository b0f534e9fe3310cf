/*
 * Binds an add-account screen whose layout holds one included button layout, a toolbar frame and a
 * recycler list. It fills the included binding with an icon drawable and a label taken from
 * resources. The constructor maps four views, links the included binding as a child and calls
 * invalidateAll, which raises bit 2 and asks for a rebind. executeBindings applies the resources
 * only while that bit is set and always flushes the child. The dirty bits live in one long guarded
 * by this object's lock, and hasPendingBindings reports pending work in either this binding or the
 * child.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public class AddAccountBinding extends RecyclerContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public AddAccountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-slot array: slot 0 is the root layout, slot 1 the included
        // button binding, and slots 2 and 3 the views whose ids sViewsWithIds maps to those
        // indices.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AddAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ItemHolderBinding) bindings[1]
            , (RecyclerView) bindings[3]
            , (FrameLayout) bindings[2]
        );
        // Links the included binding to this one so that its rebind requests are handled through
        // this binding.
        this.setContainedBinding(this.toolbarLayout);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }


        // Only invalidateAll, or the initial all-ones value, sets bit 2, so the drawable and label
        // are loaded once per full invalidation rather than on every pass.
        if ((dirtyFlags & 2) != 0) {
            this.toolbarLayout.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_plus_add));
            this.toolbarLayout.setLabel(this.getRoot().getResources().getString(R.string.to_add_account));
        }
        // Runs whatever the flags are, so work pending inside the included binding is still
        // applied when this binding itself has nothing dirty.
        ViewDataBinding.executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // A pending change in the included binding counts as pending here too, which makes the
        // framework run executeBindings and reach the flush above.
        if (this.toolbarLayout.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        this.toolbarLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Declares that the root at index 0 includes one layout, whose binding is placed in slot 1
        // of the mapped array.
        sIncludes.setIncludes(0, new String[]{"layout_bit_button_with_icon"}, new int[]{1}, new int[]{R.layout.layout_bit_button_with_icon});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flow_toolbar, 2);
        sViewsWithIds.put(R.id.banksRecyclerView, 3);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

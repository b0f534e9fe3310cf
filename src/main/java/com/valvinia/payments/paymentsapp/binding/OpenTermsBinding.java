/*
 * Binds a terms screen whose root ConstraintLayout includes two copies of the
 * layout_bit_button_with_icon layout, plus a FrameLayout and a RecyclerView found by id. No
 * variables are bound. On a full rebind (bit 0x4 from invalidateAll), it fills the two included
 * button bindings with fixed labels, an icon background and a tint from resources. Each pass then
 * runs the included bindings, and pending and invalidate checks are passed down to them so the
 * parent and its children stay in step.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public class OpenTermsBinding extends TermsOfUseBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Five binding slots: slot 0 is the root, slots 1 and 2 receive the two included button
        // bindings, and viewIds adds flow_toolbar at 3 and recyclerView at 4.
        includes = new ViewDataBinding.IncludedLayouts(5);
        // Index 0 means the includes sit directly in the root view; each name is paired with the
        // slot at the same position in the second array and the layout in the third.
        includes.setIncludes(0,
                new String[] {"layout_bit_button_with_icon", "layout_bit_button_with_icon"},
                new int[] {1, 2},
                new int[] {R.layout.layout_bit_button_with_icon, R.layout.layout_bit_button_with_icon});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.flow_toolbar, 3);
        viewIds.put(R.id.recyclerView, 4);
    }

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public OpenTermsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private OpenTermsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (ItemHolderBinding) bindings[1]
                , (android.widget.FrameLayout) bindings[3]
                , (ItemHolderBinding) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
        this.dirtyFlags = -1L;
        // Registering each included binding as contained makes a rebind the child requests go
        // through this binding.
        setContainedBinding(toolbar);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(secondaryToolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Accepts every variable id without storing anything.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // 0x4 is only set by invalidateAll, so the fixed button contents are applied on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            toolbar.setLabel(getRoot().getResources().getString(R.string.open_terms_confirm_button));
            secondaryToolbar.setIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.rounded_white_button_bg));
            secondaryToolbar.setLabel(getRoot().getResources().getString(R.string.open_terms_full_terms_button));
            secondaryToolbar.setTintColor(ViewDataBinding.getColorFromResource(getRoot(), R.color.mid_blue));
        }

        // Runs the included bindings after the labels are set above, so on a full rebind their new
        // values reach the views in the same pass.
        ViewDataBinding.executeBindingsOn(toolbar);
        ViewDataBinding.executeBindingsOn(secondaryToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // A pending change in either included binding also counts as pending for this binding.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (secondaryToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        // Invalidating the children too makes a full rebind refresh the included buttons, not only
        // this root.
        toolbar.invalidateAll();
        secondaryToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

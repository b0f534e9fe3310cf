/*
 * Binds the bank-account selection screen: a CoordinatorLayout root holding an included
 * collapsing-toolbar layout, an included button-with-icon layout and the accounts RecyclerView.
 * The inherited field named collapsingToolbar holds the button layout's ItemHolderBinding from
 * slot 2, and the field named continueButton holds the CollapsingToolbarBinding from slot 1. As a
 * result, the label and background set below go to the button, while the title, scroll and expand
 * settings go to the toolbar. invalidateAll sets bit 0x4 and invalidates both includes, and
 * executeBindings writes the fixed values once per invalidation before flushing both includes.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.paymentsapp.R;

public class BankAccountSelectionBinding extends BankAccountsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root, slot 0, includes two layouts, placed at slots 1 and 2 in the order their names
        // are listed.
        sIncludes.setIncludes(0, new String[]{"layout_collapsing_toolbar", "layout_bit_button_with_icon"}, new int[]{1, 2}, new int[]{R.layout.layout_collapsing_toolbar, R.layout.layout_bit_button_with_icon});
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView is found by id and fills slot 3.
        sViewsWithIds.put(R.id.bankAccountsRecyclerView, 3);
    }

    private final CoordinatorLayout rootLayout;
    private long mDirtyFlags = -1L;

    public BankAccountSelectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BankAccountSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (RecyclerView) bindings[3]
                , (ItemHolderBinding) bindings[2]
                , (CollapsingToolbarBinding) bindings[1]
        );
        setContainedBinding(this.collapsingToolbar);
        setContainedBinding(this.continueButton);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Both includes must already be set at this point, because invalidateAll calls
        // invalidateAll on each of them.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x4 is set only by invalidateAll, so these values are pushed once after each full
        // invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.collapsingToolbar.setLabel(getRoot().getResources().getString(R.string.continue_text));
            // the button's white ground, as the PIN's forgot-password button has: its words read plainly on the screen's green
            this.collapsingToolbar.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.rounded_rectangle_white));
            // continueButton is the included collapsing toolbar from slot 1, so the title and the
            // drag and expand settings go to it.
            this.continueButton.setToolbarTitle(getRoot().getResources().getString(R.string.bank_account_selection_title));
            this.continueButton.setScrollRange(ViewDataBinding.getColorFromResource(getRoot(), R.color.white_10_alpha));
            this.continueButton.setDragEnabled(Boolean.TRUE);
            this.continueButton.setExpandedState(Boolean.TRUE);
            // the header's back and X, which BankSelectionFragment wires, show as on the other toolbars' screens
            this.continueButton.toolbarInclude.setShowBackButton(Boolean.TRUE);
            this.continueButton.toolbarInclude.setShowCloseButton(Boolean.TRUE);
        }
        // Both includes are flushed on every pass, whether or not bit 0x4 was set, so their own
        // pending changes still apply.
        executeBindingsOn(continueButton);
        executeBindingsOn(collapsingToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include keeps this binding reported as pending.
        if (continueButton.hasPendingBindings()) {
            return true;
        }
        if (collapsingToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The includes are invalidated first, so the single rebind requested next refreshes all
        // three bindings.
        continueButton.invalidateAll();
        collapsingToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist: every id is answered true and nothing is kept.
        switch (variableId) {
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

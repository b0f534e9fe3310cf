/*
 * Binds the add-bank-account bottom sheet, whose LinearLayout root holds an included basic
 * toolbar, a RecyclerView and a save button. mapBindings looks them up once into a four-slot
 * array, and the constructor hands that array to the parent's fields and then calls invalidateAll.
 * invalidateAll marks dirty bit 0x2 and schedules a rebind, after which executeBindings writes
 * fixed toolbar settings and forwards to the toolbar's own binding. No variables or observed
 * fields exist, so these fixed values are all that is ever bound.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.R;

public class AddBankAccountBinding extends BottomSheetEditBankAccountBinding {

    /**
     * Slot 0, the root, includes layout_basic_toolbar, whose binding lands in slot 1 of the
     * four-slot bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(0, new String[]{"layout_basic_toolbar"}, new int[]{1}, new int[]{R.layout.layout_basic_toolbar});
        sViewsWithIds = new SparseIntArray();
        // These views are found by id rather than by tag: recyclerView fills slot 2 and saveButton
        // fills slot 3.
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.saveButton, 3);
    }

    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x2, the only
     * bit executeBindings tests.
     */
    private long mDirtyFlags = -1L;

    public AddBankAccountBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AddBankAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[2]
                , (BnhpButton) bindings[3]
                , (BasicToolbarBinding) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a flag set by another thread during the bind is
        // kept for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Bit 0x2 is set only by invalidateAll, so these toolbar values are written once after
            // each full invalidation and skipped on other passes.
            this.toolbar.setTitle(getRoot().getResources().getString(R.string.add_bank_account_nickname));
            this.toolbar.setBackIconRes(ViewDataBinding.getColorFromResource(getRoot(), R.color.nice_blue));
            this.toolbar.setShowCloseButton(Boolean.TRUE);
            this.toolbar.setShowBackButton(Boolean.FALSE);
        }
        // Runs outside the 0x2 check, so the toolbar flushes its own pending changes on every
        // pass.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here, even when this binding's
        // own flags are clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated too, so the single rebind requested next refreshes both
        // bindings.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist: every id is answered true and the value is dropped.
        switch (variableId) {
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

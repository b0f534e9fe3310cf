/*
 * Binds the unverified bank accounts screen: the root, an empty-state title, an included
 * button-with-icon layout held as the contained binding header, a header container, a RecyclerView
 * and a dismiss button. It binds no variables. invalidateAll sets bit 0x2, and the next
 * executeBindings fills the header's label and ic_plus_add drawable and formats the title with the
 * user's first name from StaticFileStore. Pending state and invalidation are passed on to the
 * header binding so that both rebind together.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

public class UnverifiedBankAccountsBinding extends ListScreenBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    public UnverifiedBankAccountsBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 the root, 1 the empty text, 2 the included layout, 3 the view with id
        // header, 4 the RecyclerView and 5 the dismiss button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UnverifiedBankAccountsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ItemHolderBinding) bindings[2]
            , (BnhpButton) bindings[5]
            , (ConstraintLayout) bindings[3]
            , (RecyclerView) bindings[4]
            , (BnhpTextView) bindings[1]
            );
        this.mDirtyFlags = -1L;
        // Registers header as a child binding, so its rebind requests go through this binding.
        setContainedBinding(this.header);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Slot 0, the root, includes layout_bit_button_with_icon, whose binding goes into slot 2.
        sIncludes.setIncludes(0, new String[] {"layout_bit_button_with_icon"}, new int[] {2}, new int[] {R.layout.layout_bit_button_with_icon});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.dismissBtn, 5);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.header.setLabel(getRoot().getResources().getString(R.string.add_verified_bank_account));
            this.header.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_plus_add));
            // getUserDetails() must return non-null details when this runs, or the call chain
            // throws NullPointerException.
            TextViewBindingAdapter.setText(this.emptyText, String.format(emptyText.getResources().getString(R.string.unverified_bank_accounts_title_format), StaticFileStore.getUserDetails().getFirstName()));
        }
        // Runs on every pass, even when this binding's own flags are clear, so changes made
        // directly on header are applied.
        ViewDataBinding.executeBindingsOn(this.header);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending while header is, so a caller waiting on hasPendingBindings covers
        // the included layout too.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        header.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts every id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}

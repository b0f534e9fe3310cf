/*
 * Wraps an inflated account-details layout whose views are looked up once and handed to
 * ContentFooterBinding, with no data variables to bind. The public constructor maps the views into
 * an array, and the private constructor casts them into the superclass fields and schedules a
 * first bind. executeBindings then only clears the dirty state, so hasPendingBindings is true from
 * construction until that pass runs.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public class AccountDetailsBinding extends ContentFooterBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array returned by mapBindings; slot 0 holds the root,
     * and slots 1 to 6 come from this table.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.branchNumber, 1);
        sViewsWithIds.put(R.id.accountNumber, 2);
        sViewsWithIds.put(R.id.importantNotice, 3);
        sViewsWithIds.put(R.id.informationLayout, 4);
        sViewsWithIds.put(R.id.disclaimer, 5);
        sViewsWithIds.put(R.id.continueButton, 6);
    }

    /**
     * -1 sets every bit, so a new binding reports pending work until its first executeBindings.
     */
    private long mDirtyFlags = -1;

    public AccountDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the array length: the root plus the six id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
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
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    private AccountDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type the layout has at that slot, or construction throws
        // ClassCastException. The arguments follow the superclass parameter order, not slot order,
        // so slot 2 comes before slot 1.
        super(bindingComponent, root, 0
            , (BitTextInputLayout) bindings[2]
            , (BitTextInputLayout) bindings[1]
            , (BnhpButton) bindings[6]
            , (BnhpTextView) bindings[5]
            , (BnhpTextView) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[0]
            );
        // Clears the layout tag that mapBindings used to find this view.
        this.footerLayout.setTag(null);
        // Links the root view to this binding so the binding can later be fetched from the view.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so a first pass runs even though no
        // variable is ever set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Shows one P2pAgreementAccountDeailsDataItem as a bank-account row. The row holds the display
 * name, a subtitle formatted from the branch number and the last three account digits, and the
 * bank logo looked up by bank number. setItem stores the item, marks bit 0x1 dirty, notifies
 * property id 2 and requests a rebind, while invalidateAll marks bit 0x2. executeBindings first
 * clears the flags under the lock, then runs its reads and the three view updates only when either
 * bit was set.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class P2pAccountDetailsBinding extends UnverifiedBankAccountBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 and 5 hold views that have ids but no binding expressions; slots 1 to 3 are the
     * tagged views that receive values.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_not_on_your_name_layout, 4);
        sViewsWithIds.put(R.id.account_not_on_your_name_tv, 5);
    }

    private final ConstraintLayout containerLayout;

    /**
     * Bit 0x1 is the item and bit 0x2 a full rebind; -1 starts with both set.
     */
    private long mDirtyFlags = -1;

    public P2pAccountDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 2 is the only one accepted, and setItem notifies the same id; the two
        // literals must stay equal for observers to see item changes.
        if (2 == variableId) {
            setItem((P2pAgreementAccountDeailsDataItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable P2pAgreementAccountDeailsDataItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        P2pAgreementAccountDeailsDataItem item = this.mItem;
        java.lang.String itemDisplayName = null;
        java.lang.String itemAccountLast3Digit = null;
        int itemBankNumber = 0;
        int itemBranchNumber = 0;
        java.lang.String accountNumberSubtitle = null;
        int staticFileStoreBankLogoItemBankNumber = 0;

        // Mask 0x3 covers both bits, so after setItem (flags 0x1) or invalidateAll (flags 0x2) the
        // row is refreshed. The subtitle pattern is read from the subtitleText view's own
        // resources and receives the branch number, then the last three digits.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item the strings stay null and the bank and branch numbers stay 0. The
            // subtitle is still formatted, and the logo is still looked up for bank 0.
            if (item != null) {
                // read item.displayName
                itemDisplayName = item.getDisplayName();
                // read item.accountLast3Digit
                itemAccountLast3Digit = item.getAccountLast3Digit();
                // read item.bankNumber
                itemBankNumber = item.getBankNumber();
                // read item.branchNumber
                itemBranchNumber = item.getBranchNumber();
            }


            // read String.format(@string/settings_bank_acount_number, itemBranchNumber, itemAccountLast3Digit)
            accountNumberSubtitle = String.format(this.subtitleText.getResources().getString(R.string.settings_bank_acount_number), itemBranchNumber, itemAccountLast3Digit);
            // read StaticFileStore.getBankLogo(itemBankNumber)
            staticFileStoreBankLogoItemBankNumber = StaticFileStore.getBankLogo(itemBankNumber);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, accountNumberSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceText, itemDisplayName);
            // Receives whatever int getBankLogo returned for the item's bank number.
            BindingAdaptersKt.setImageResource(this.avatarImage, staticFileStoreBankLogoItemBankNumber);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private P2pAccountDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array has six slots: the root at 0, the three bound views at 1 to 3 and the two
        // id-only views at 4 and 5. Each cast must match the layout's view type, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (BnhpTextView) bindings[5]
            , (BnhpTextView) bindings[3]
            , (BnhpTextView) bindings[2]
            , (CircleImageView) bindings[1]
            );
        this.subtitleText.setTag(null);
        this.balanceText.setTag(null);
        this.avatarImage.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[0];
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass formats the row even before setItem is called.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

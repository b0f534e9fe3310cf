/*
 * Binds one bank account to a row of three views: a name text, an avatar image and a number text.
 * setAccount stores the account and sets a dirty bit, and invalidateAll sets the full-rebind bit.
 * Both then ask the data binding runtime to schedule a pass that ends in executeBindings. That
 * pass takes a snapshot of the dirty bits and clears them under the lock, reads only the account
 * getters the current case needs, then pushes the results to the views. Setters and the binding
 * pass share mDirtyFlags, so every read and write of it is synchronized on this.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class BankAccountItemBindingImpl extends BankAccountItemBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // 0x1: account changed, 0x2: full rebind, 0x4: show title, 0x8: show nickname
    private long mDirtyFlags;

    public BankAccountItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the four views of the layout through their binding tags and puts them in slots 0
        // to 3. No id table or included layout is used here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BankAccountItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (com.bit.bitui.component.BnhpTextView) bindings[3]
                , (com.valvinia.payments.paymentsapp.customui.CircleImageView) bindings[1]
                , (BnhpTextView) bindings[2]
        );
        // All bits start set, and invalidateAll at the end of the constructor replaces them with
        // the full-rebind bit.
        this.mDirtyFlags = -1L;
        // Clears the layout tags that mapBindings used to locate these views.
        this.root.setTag(null);
        this.name.setTag(null);
        this.avatar.setTag(null);
        this.balance.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item variable is accepted. Any other id returns false, so the caller knows the
        // variable was not set by this binding.
        if (BR.item == variableId) {
            setAccount((com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAccount(@Nullable com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount account) {
        // The field is written before the dirty bit is set, so the pass scheduled below reads the
        // new account.
        this.mBankAccount = account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int bankAccountGetBankIcon = 0;
        BankAccount bankAccount = this.mBankAccount;
        String bankAccountGetTitle = null;
        boolean bankAccountShouldShowNickname = false;
        String bankAccountGetNickname = null;
        String bankAccountGetNumber = null;
        String displayedName = null;

        // The 0x3 mask means the account changed or a full rebind was asked for, and either case
        // recomputes every view.
        if ((dirtyFlags & 0x3L) != 0) {
            if (bankAccount != null) {
                bankAccountGetBankIcon = bankAccount.getBankIcon();

                bankAccountShouldShowNickname = bankAccount.shouldShowNickname();

                bankAccountGetNumber = bankAccount.getNumber();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // Setting one of two extra bits lets the next blocks call only the getter that
                // will be shown. For example, an account whose shouldShowNickname is true gets
                // 0x8, so getNickname is read and getTitle never is.
                if (bankAccountShouldShowNickname) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

                if (bankAccount != null) {
                    bankAccountGetNickname = bankAccount.getNickname();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

                if (bankAccount != null) {
                    bankAccountGetTitle = bankAccount.getTitle();
                }
        }
        // With a null account, shouldShowNickname stays false, so the title branch runs with a
        // null title and the name text is cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            if (bankAccountShouldShowNickname) {
                displayedName = bankAccountGetNickname;
            }
            else {
                displayedName = bankAccountGetTitle;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.name, displayedName);
            // With no account, the icon resource passed here is 0 and the number text below is
            // null.
            BindingAdaptersKt.setImageResource(this.avatar, bankAccountGetBankIcon);
            // The view named balance receives the account number from getNumber.
            TextViewBindingAdapter.setText(this.balance, bankAccountGetNumber);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any change is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is a plain assignment, not an OR, so any pending account bit is replaced. The
            // 0x2 bit alone still passes the 0x3 mask and rebuilds every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observable fields are tracked and no field
        // change ever starts a rebind.
        return false;
    }
}

/*
 * Binds one bank account row. A BankAccount and an ActionListener arrive through setVariable or
 * the two setters. Each setter marks a bit in mDirtyFlags and requests a rebind, and
 * executeBindings later turns the account's fields into text, visibility, alpha and background on
 * the row's views. Bit 0x1 means the account changed, 0x2 the listener and 0x4 a full
 * invalidation; views are updated for 0x5, and click listeners are attached only on 0x4. Clicks on
 * the options and remove views come back through onItemClick, which reads the current account and
 * listener at click time, so a new listener takes effect on the next click even though its 0x2 bit
 * changes no view.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.valvinia.payments.paymentsapp.BR;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.listeners.ItemClickListener;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccountState;
import com.valvinia.payments.paymentsapp.utils.BindingAdaptersKt;

public class BankAccountItemBinding extends BankAccountBindingBase implements ItemClickListener.ClickHandler {

    /**
     * Views without binding expressions are found by id rather than by binding tag; here only the
     * separator is, and it is placed in slot 11 of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.separator, 11);
    }
    // views
    private final ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mOptionsMenuClickListener;
    /**
     * Both listener objects are created once in the constructor. The ids 1 and 2 given to
     * ItemClickListener match the cases in onItemClick.
     */
    private final android.view.View.OnClickListener mRemoveClickListener;

    public BankAccountItemBinding(DataBindingComponent bindingComponent, View root) {
        // 12 is the size of the bindings array: slots 0 to 10 hold the tagged views and slot 11
        // holds the separator.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BankAccountItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of casts must match the parameter order of the BankAccountBindingBase
        // constructor. bindings[0], the root ConstraintLayout, is not passed up and is kept here
        // as mboundView0.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.bit.bitui.component.BnhpTextView) bindings[7]
            , (com.bit.bitui.component.BnhpTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (com.bit.bitui.component.BnhpTextView) bindings[9]
            , (android.widget.ImageButton) bindings[1]
            , (com.valvinia.payments.paymentsapp.customui.CircleImageView) bindings[4]
            , (com.bit.bitui.component.BnhpTextView) bindings[5]
            , (com.bit.bitui.component.BnhpTextView) bindings[3]
            , (com.bit.bitui.component.BnhpTextView) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Once mapBindings has located the views, their binding tags are no longer needed and are
        // cleared; setRootTag then tags the root with this binding.
        this.avatarImage.setTag(null);
        this.closeButton.setTag(null);
        this.contentLayout.setTag(null);
        this.firstText.setTag(null);
        this.infoText.setTag(null);
        this.rootLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondText.setTag(null);
        this.subtitleText.setTag(null);
        this.thirdText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mOptionsMenuClickListener = new com.valvinia.payments.paymentsapp.listeners.ItemClickListener(this, 1);
        mRemoveClickListener = new com.valvinia.payments.paymentsapp.listeners.ItemClickListener(this, 2);
        // invalidateAll replaces the all-ones field initializer with 0x4. The first
        // executeBindings therefore updates every view and also attaches both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: a full invalidation discards any pending 0x1 and 0x2
                // bits, because 0x4 alone makes executeBindings bind every view and the click
                // listeners.
                mDirtyFlags = 0x4L;
        }
        // requestRebind schedules executeBindings, so several setter calls made before it runs
        // collapse into one pass over the accumulated flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The check is synchronized with the setters and executeBindings so that a flag set on
        // another thread is seen. Any non-zero bit, including 0x2 alone, counts as pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // BR.item carries the BankAccount and BR.payload the ActionListener. Any other id returns
        // false, telling the caller this layout has no such variable. A value of the wrong type
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setAccount((BankAccount) variable);
        }
        else if (BR.payload == variableId) {
            setListener((BankAccount.ActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(BankAccount.ActionListener listener) {
        // The listener is stored before the flag is set, so a click handled after this line
        // already uses it. Bit 0x2 alone makes executeBindings run but changes no view.
        this.listener = listener;
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.payload);
        super.requestRebind();
    }

    public void setAccount(BankAccount account) {
        // Bit 0x1 falls inside the 0x5 mask, so the next executeBindings rereads every account
        // field. notifyPropertyChanged tells observers of this binding that BR.item changed.
        this.item = account;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int fieldId, View view) {
        // fieldId is the id each ItemClickListener was built with: 1 for the close/options button
        // and 2 for the third text (remove). Any other id does nothing.
        switch (fieldId) {
            case 1: {
                // account
                BankAccount account = this.item;
                // listener
                BankAccount.ActionListener listener = this.listener;
                // listener != null
                boolean listenerNotNull = false;



                // A null listener turns the click into a no-op. The account passed on may be null
                // if none has been set.
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onOptionsMenuClicked(account);
                }
                break;
            }
            case 2: {
                // account
                BankAccount account = this.item;
                // listener
                BankAccount.ActionListener listener = this.listener;
                // listener != null
                boolean listenerNotNull = false;



                // Same null check as case 1, but this case dispatches the remove action for the
                // current account.
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onRemoveBankAccountClicked(account);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Setter calls that arrive during this
        // pass set fresh bits and request another rebind, so they are not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at a default. With a null account the row binds null texts, hidden
        // optional views, alpha 1.0, icon 0 and the unselected background.
        BankAccount account = this.item;
        float rootLayoutAlpha = 0.0F;
        BankAccountState accountState = null;
        int accountBankIcon = 0;
        boolean accountShouldShowNickname = false;
        java.lang.String accountNumber = null;
        boolean accountMainAccount = false;
        java.lang.String stateDescription = null;
        boolean accountDisplayTypeDetailed = false;
        Drawable background = null;
        java.lang.String nicknameText = null;
        boolean accountStateIsAccountDisabled = false;
        boolean accountStateShouldShowAccountState = false;
        java.lang.String accountTitle = null;
        // The 0x5 mask covers both an account change and a full invalidation; a listener-only
        // change (0x2) skips all of this.
        if ((dirtyFlags & 0x5L) != 0) {
            boolean accountSelected = false;
            BankAccount.DisplayType accountDisplayType = null;
            java.lang.String accountNickname = null;
                    if (account != null) {
                        // read account.bankIcon
                        accountBankIcon = account.getBankIcon();
                        // read account.shouldShowNickname
                        accountShouldShowNickname = account.shouldShowNickname();
                        // read account.number
                        accountNumber = account.getNumber();
                        // read account.state
                        accountState = account.getState();
                        // read account.mainAccount
                        accountMainAccount = account.isMainAccount();
                        // read account.title
                        accountTitle = account.getTitle();
                        // read account.displayType
                        accountDisplayType = account.getDisplayType();
                        // read account.nickname
                        accountNickname = account.getNickname();
                        // read account.selected
                        accountSelected = account.isSelected();
                    }
            // These bits (0x400/0x200 for selected, 0x10/0x8 for disabled, 0x40/0x20 and
            // 0x100/0x80 for detailed) only record which branch applies. Of them, only 0x40 and
            // 0x100 are tested later.
            if((dirtyFlags & 0x5L) != 0) {
                if(accountSelected) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                    // State fields keep their defaults when the account or its state is null, so a
                    // stateless account counts as enabled and its state row is hidden. description
                    // receives the root view's context.
                    if (accountState != null) {
                        // read account.state.isAccountDisabled
                        accountStateIsAccountDisabled = accountState.isAccountDisabled();
                        // read account.state.shouldShowAccountState
                        accountStateShouldShowAccountState = accountState.getShouldShowAccountState();
                        // read account.state.description
                        stateDescription = accountState.description(getRoot().getContext());
                    }
            if((dirtyFlags & 0x5L) != 0) {
                if(accountStateIsAccountDisabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                    // read account.displayType == BankAccount.DisplayType.DETAILED
                    accountDisplayTypeDetailed = accountDisplayType == BankAccount.DisplayType.DETAILED;
            // The nickname is formatted into the account_nickname_format string taken from
            // titleText's resources. This runs even when shouldShowNickname is false and the title
            // is hidden.
            nicknameText = java.lang.String.format(this.titleText.getResources().getString(R.string.account_nickname_format), accountNickname);
            Context context;
            int backgroundRes;
            // A selected account gets background_selected_bank_account and any other gets
            // background_bank_account. Both are resolved through AppCompatResources against the
            // root ConstraintLayout's context.
            if(accountSelected) {
                    context = mboundView0.getContext();
                    backgroundRes = R.drawable.background_selected_bank_account;
            }
            else {
                    context = mboundView0.getContext();
                    backgroundRes = R.drawable.background_bank_account;
            }
            background = AppCompatResources.getDrawable(context, backgroundRes);
            // A null displayType compares unequal to DETAILED. Such rows, like any non-detailed
            // row, set 0x20 and 0x80 here.
            if((dirtyFlags & 0x5L) != 0) {
                if(accountDisplayTypeDetailed) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(accountDisplayTypeDetailed) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // Example: a disabled account draws the whole row at half opacity (0.5); any other
            // account draws it at 1.0.
            rootLayoutAlpha = accountStateIsAccountDisabled ? 0.5F : 1.0F;
        }
        boolean accountStateShouldShowDeleteAccount = false;
        // shouldShowDeleteAccount is read only for detailed rows, the only case that sets 0x100;
        // otherwise it stays false.
        if ((dirtyFlags & 0x100L) != 0) {
                if (accountState != null) {
                    // read account.state.shouldShowDeleteAccount
                    accountStateShouldShowDeleteAccount = accountState.getShouldShowDeleteAccount();
                }
        }
        boolean accountEnabled = false;
        // Likewise, accountEnabled is computed only for detailed rows and stays false on other
        // rows, where it is never used.
        if ((dirtyFlags & 0x40L) != 0) {
                    // read !account.state.isAccountDisabled
                    accountEnabled = !accountStateIsAccountDisabled;
        }
        boolean showCloseButton = false;
        boolean showThirdText = false;
        // The remove text follows the state's shouldShowDeleteAccount on detailed rows. On any
        // non-detailed row both it and the close button stay hidden, whatever the state says.
        if ((dirtyFlags & 0x5L) != 0) {
                // the options button shows only for detailed, enabled accounts
                showCloseButton = accountDisplayTypeDetailed ? accountEnabled : false;
                showThirdText = accountDisplayTypeDetailed ? accountStateShouldShowDeleteAccount : false;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The alpha call is guarded by the build SDK level that ViewDataBinding reports.
            if (getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                this.rootLayout.setAlpha(rootLayoutAlpha);
            }
            // Views are written only when a 0x5 bit was set, so a listener-only rebind leaves
            // every view as it was.
            BindingAdaptersKt.setVisible(this.titleText, accountShouldShowNickname);
            TextViewBindingAdapter.setText(this.titleText, nicknameText);
            TextViewBindingAdapter.setText(this.subtitleText, accountNumber);
            BindingAdaptersKt.setVisible(this.contentLayout, accountStateShouldShowAccountState);
            TextViewBindingAdapter.setText(this.infoText, stateDescription);
            BindingAdaptersKt.setVisible(this.closeButton, showCloseButton);
            BindingAdaptersKt.setImageResource(this.avatarImage, accountBankIcon);
            TextViewBindingAdapter.setText(this.firstText, accountTitle);
            // secondText is visible only for the main account.
            BindingAdaptersKt.setVisible(this.secondText, accountMainAccount);
            ViewBindingAdapter.setBackground(this.mboundView0, background);
            BindingAdaptersKt.setVisible(this.thirdText, showThirdText);
        }
        // Only a full invalidation (0x4) attaches the click listeners. The listener objects never
        // change, so later account or listener updates do not reattach them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.closeButton.setOnClickListener(mOptionsMenuClickListener);
            this.thirdText.setOnClickListener(mRemoveClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The local field count is 0, so no observable field is ever registered; there is never a
     * field change to react to, and false is always returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

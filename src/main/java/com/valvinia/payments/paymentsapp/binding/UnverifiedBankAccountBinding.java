/*
 * Base binding for an unverified bank account row with an avatar, title, subtitle and balance
 * text, leaving subclasses to bind an account details item through setItem, and offering static
 * inflate helpers for its layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem;

abstract public class UnverifiedBankAccountBinding extends ViewDataBinding {

    // views
    public final LinearLayout rootLayout;
    public final CircleImageView avatarImage;
    public final BnhpTextView balanceText;
    public final BnhpTextView subtitleText;
    public final BnhpTextView titleText;

    // variables
    protected P2pAgreementAccountDeailsDataItem mItem;

    /**
     * Subclasses pass the views in the order root, title, subtitle, balance, avatar, which differs
     * from the field order, so swapped arguments put text in the wrong view.
     */
    protected UnverifiedBankAccountBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout
        , BnhpTextView titleText
        , BnhpTextView subtitleText
        , BnhpTextView balanceText
        , CircleImageView avatarImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.balanceText = balanceText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
    public abstract void setItem(P2pAgreementAccountDeailsDataItem item);

    public static UnverifiedBankAccountBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static UnverifiedBankAccountBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Casts the binding inflated from item_unverified_bank_account, so that layout must be
        // bound to a subclass of this type; any other binding class makes the cast throw.
        return (UnverifiedBankAccountBinding)ViewDataBinding.inflateInternal(inflater,
        R.layout.item_unverified_bank_account, root, attachToRoot, bindingComponent);
    }

}

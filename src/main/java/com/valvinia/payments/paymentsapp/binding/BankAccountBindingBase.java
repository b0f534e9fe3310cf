/*
 * Abstract base that holds references to the views of a bank account layout, plus two nullable
 * slots, the account and its action listener, for a subclass to fill and bind. The constructor
 * only stores what it is given.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount;

public abstract class BankAccountBindingBase extends ViewDataBinding {

    /**
     * The constructor does not set it, so it stays null until a subclass assigns it, and binding
     * code must allow for that.
     */
    @Nullable
    protected BankAccount item;

    /**
     * Also left unset by the constructor, so it starts null like item.
     */
    @Nullable
    protected BankAccount.ActionListener listener;

    @NonNull
    public final ConstraintLayout rootLayout;

	@NonNull
	public final BnhpTextView titleText;

	@NonNull
	public final BnhpTextView subtitleText;

	@NonNull
	public final LinearLayout contentLayout;

	@NonNull
	public final BnhpTextView infoText;

	@NonNull
	public final ImageButton closeButton;

	@NonNull
	public final CircleImageView avatarImage;

	@NonNull
	public final BnhpTextView firstText;

	@NonNull
	public final BnhpTextView secondText;

	@NonNull
	public final BnhpTextView thirdText;

    @NonNull
    public final View divider;

    /**
     * The eleven views arrive in the same order as the fields are declared. A subclass must cast
     * each entry of its bindings array to the matching type, and these views are not checked for
     * null here.
     */
    protected BankAccountBindingBase(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, BnhpTextView titleText, BnhpTextView subtitleText,
                                     LinearLayout contentLayout, BnhpTextView infoText, ImageButton closeButton, CircleImageView avatarImage, BnhpTextView firstText,
                                     BnhpTextView secondText, BnhpTextView thirdText, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.infoText = infoText;
        this.closeButton = closeButton;
        this.avatarImage = avatarImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.divider = divider;
    }
}

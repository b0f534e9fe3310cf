/*
 * Abstract base that holds the views of a transaction detail layout: eleven text views, a circular
 * avatar and the root ConstraintLayout. It declares no data variables, and the constructor only
 * stores what it is given.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;

public abstract class TransactionDetailBindingBase extends ViewDataBinding {

    @NonNull public final BnhpTextView actionText;
    @NonNull public final CircleImageView avatarImage;
    @NonNull public final BnhpTextView labelText;
    @NonNull public final BnhpTextView noteText;
    @NonNull public final BnhpTextView statusText;
    @NonNull public final BnhpTextView subtitleText;
    @NonNull public final BnhpTextView titleText;
    @NonNull public final BnhpTextView amountText;
    @NonNull public final BnhpTextView dateText;
    @NonNull public final BnhpTextView referenceText;
    @NonNull public final BnhpTextView nameText;
    @NonNull public final BnhpTextView detailText;
    @NonNull public final ConstraintLayout rootLayout;

    /**
     * The parameters follow a different order from the field declarations: root and avatar come
     * after the label text, and the action text comes last. A subclass must match this order
     * exactly, because eleven parameters share the BnhpTextView type and a swap would still
     * compile but bind the wrong view.
     */
    protected TransactionDetailBindingBase(Object bindingComponent, View root, int localFieldCount, BnhpTextView titleText, BnhpTextView subtitleText, BnhpTextView amountText,
                                           BnhpTextView dateText, BnhpTextView statusText, BnhpTextView referenceText, BnhpTextView nameText, BnhpTextView detailText,
                                           BnhpTextView noteText, BnhpTextView labelText, ConstraintLayout rootLayout, CircleImageView avatarImage, BnhpTextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.referenceText = referenceText;
        this.nameText = nameText;
        this.detailText = detailText;
        this.noteText = noteText;
        this.labelText = labelText;
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.actionText = actionText;
    }
}

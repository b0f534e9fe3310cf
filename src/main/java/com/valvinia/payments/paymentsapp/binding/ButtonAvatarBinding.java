/*
 * Abstract base for a pending-subscription row with an avatar, a title, a subtitle and a button.
 * Subclasses pass the four views to the constructor. The protected item and listener fields are
 * meant to hold the PendingSubscriptionItem shown in the row and the UnsubscribeListener, and this
 * class declares no setters for either.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsAdapter.UnsubscribeListener;
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem.PendingSubscriptionItem;

public abstract class ButtonAvatarBinding extends ViewDataBinding {

    // views
    public final BnhpButton button;
    public final CircleImageView avatar;
    public final BnhpTextView title, subtitle;

    // holding
    protected PendingSubscriptionItem item;
    protected UnsubscribeListener listener;

    protected ButtonAvatarBinding(Object bindingComponent, View root, int localFieldCount,
                               final BnhpButton button, final CircleImageView avatar,
                               final BnhpTextView title, final BnhpTextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
    }
}

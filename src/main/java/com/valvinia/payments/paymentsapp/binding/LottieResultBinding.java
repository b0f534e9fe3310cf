/*
 * Abstract binding base for a result or empty-state layout. It holds an EmptyStateItem model and
 * its EmptyStateAction listener for subclasses. It also exposes an included header binding, an
 * icon ImageView, a Lottie animation view and primary and secondary text views, which the subclass
 * passes in and the constructor stores in public final fields.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpTextView;

public abstract class LottieResultBinding extends ViewDataBinding {


    protected EmptyStateItem contentModel;

    protected EmptyStateItem.EmptyStateAction listener;


    public final ItemHolderBinding headerView;

    public final BnhpTextView primaryText;

    public final BnhpTextView secondaryText;

    public final LottieAnimationView animationView;

    public final ImageView iconView;


    protected LottieResultBinding(Object bindingComponent, View root, int localFieldCount, ItemHolderBinding headerView, ImageView iconView,  LottieAnimationView animationView, BnhpTextView primaryText, BnhpTextView secondaryText) {
        super(bindingComponent, root, localFieldCount);

        this.headerView = headerView;
        this.iconView = iconView;
        this.animationView = animationView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;

    }
}

/*
 * Abstract binding that exposes the four views of a loading button layout as public final fields:
 * the root, a title, the action button and a Lottie animation view. It binds no data itself; a
 * subclass supplies the views through the constructor.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;

public abstract class LoadingButtonBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final BnhpTextView titleText;

    public final BnhpButton actionButton;

    public final LottieAnimationView loadingAnimation;

    protected LoadingButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout, BnhpTextView titleText, BnhpButton actionButton, LottieAnimationView loadingAnimation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.loadingAnimation = loadingAnimation;
    }

}

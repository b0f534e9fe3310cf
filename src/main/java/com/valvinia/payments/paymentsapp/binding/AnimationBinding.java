/*
 * Abstract base for a layout holding one LottieAnimationView: subclasses pass the view found in
 * their layout to the constructor, and the protected viewModel field holds the LottieAnimation
 * that a subclass's setter stores and its binding pass reads.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.valvinia.payments.paymentsapp.faq.LottieAnimation;

public abstract class AnimationBinding extends ViewDataBinding {

    // views
    public final LottieAnimationView animationView;

    // holding
    protected LottieAnimation viewModel;

    protected AnimationBinding(Object bindingComponent, View rootView, int localFieldCount,
                               final LottieAnimationView animationView) {
        super(bindingComponent, rootView, localFieldCount);
        this.animationView = animationView;
    }
}

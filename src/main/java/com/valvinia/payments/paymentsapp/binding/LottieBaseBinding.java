/*
 * Holds the animation view plus the model and click listener that a subclass stores and binds.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.valvinia.payments.paymentsapp.list.ItemAdapter;
import com.valvinia.payments.paymentsapp.display.ViewItem;

/**
 * Base binding for a layout that shows a Lottie animation.
 */
public abstract class LottieBaseBinding extends ViewDataBinding {

    /**
     * Supplies the animation path; the subclass setter marks it dirty and requests a rebind.
     */
    protected ViewItem.BigLottie labelModel;
    public final LottieAnimationView animationView;
    /**
     * Stored by the subclass without triggering a rebind.
     */
    protected ItemAdapter.ItemActionListener clickHandler;


    protected LottieBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                LottieAnimationView animationView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
    }
}

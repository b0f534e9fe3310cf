/*
 * Base binding that exposes one AnimationHeaderView, headerView, to subclasses and callers; it
 * binds no variables itself and passes the component, root and local field count straight to
 * ViewDataBinding.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.AnimationHeaderView;

public abstract class AnimationHeaderBinding extends ViewDataBinding {
    @NonNull
    public final AnimationHeaderView headerView;

    protected AnimationHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AnimationHeaderView headerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
    }
}

/*
 * Abstract binding that exposes an avatar CircleImageView and a content LinearLayoutCompat for
 * subclasses such as ContainerHeaderBinding, which pass both in from their mapped views; it binds
 * nothing itself.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.customui.CircleImageView;

public abstract class AvatarHeaderBinding extends ViewDataBinding {

    public final CircleImageView avatarImage;

    public final LinearLayoutCompat contentLayout;

    protected AvatarHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  CircleImageView avatarImage, LinearLayoutCompat contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;

    }
}

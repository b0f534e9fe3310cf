/*
 * Abstract base holding the avatar image and the title text of an avatar row; subclasses look both
 * views up in their own layout and pass them to the constructor along with the local field count.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.customui.CircleImageView;

public abstract class AvatarTextBinding extends ViewDataBinding {

    // views
    public final CircleImageView avatar;
    public final BnhpTextView title;

    protected AvatarTextBinding(Object bindingComponent, View root, int localFieldCount,
                                final CircleImageView avatar, final BnhpTextView title) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
        this.title = title;
    }
}

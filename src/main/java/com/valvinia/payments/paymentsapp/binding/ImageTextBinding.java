/*
 * Base binding for a row with left and right ImageViews and title and subtitle text views, plus a
 * bindable BottomSheetButton and its listener that subclasses set. Its constructor forwards the
 * component, root and local field count to ViewDataBinding and stores the four views as public
 * final fields.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.faq.BottomSheetButton;

public abstract class ImageTextBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final BnhpTextView titleText;

    @NonNull
    public final BnhpTextView subtitleText;

    @Bindable
    protected BottomSheetButton itemData;

    /**
     * Protected so subclasses can assign it; this class never reads it.
     */
    @Bindable
    protected BottomSheetButton.BottomSheetButtonListener itemListener;

    protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView leftIcon, ImageView rightIcon, BnhpTextView titleText, BnhpTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}

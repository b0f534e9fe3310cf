/*
 * Abstract binding base for a dialog layout with a close button, a primary button, title, subtitle
 * and footer texts, a content LinearLayout and a Lottie animation view. A subclass looks the views
 * up and passes them to the constructor, which stores each in a public final field so callers can
 * reach it directly.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpImageButton;
import com.bit.bitui.component.BnhpTextView;

public abstract class LottieDialogBinding extends ViewDataBinding {

    public final BnhpImageButton closeButton;
    public final BnhpButton primaryButton;
    public final BnhpTextView titleView;
    public final BnhpTextView subtitleView;
    public final LinearLayout contentLayout;
    public final BnhpTextView footerView;
    public final LottieAnimationView loadingAnimation;

    protected LottieDialogBinding(final Object bindingComponent, final View root,
         final int index,  final BnhpImageButton closeButton, final BnhpButton primaryButton, final BnhpTextView titleView, final BnhpTextView subtitleView, final LinearLayout contentLayout, final BnhpTextView footerView, final LottieAnimationView loadingAnimation) {
        // index is the local observable field count handed to ViewDataBinding.
        super(bindingComponent, root, index);

        this.closeButton = closeButton;
        this.primaryButton = primaryButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.footerView = footerView;
        this.loadingAnimation = loadingAnimation;
    }
}

/*
 * View holder for the Lottie loader dialog layout, built without data binding by looking up each
 * required child of an already inflated root. bind checks the loader animation, subtitle, title
 * and guideline in that order and returns a binding only when all four are found. The root itself
 * is cast to ConstraintLayout and serves as both the private root and the public container field.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public final class DialogLottieLoaderBinding {

    public final LottieAnimationView loaderView;
    public final BnhpTextView subtitleView;
    public final BnhpTextView titleView;
    public final Guideline guideline;
    public final ConstraintLayout containerLayout;

    /**
     * Same object as containerLayout; this copy is private while the container is public.
     */
    private final ConstraintLayout rootLayout;

    private DialogLottieLoaderBinding(ConstraintLayout rootLayout,
                                      LottieAnimationView loaderView,
                                      BnhpTextView subtitleView,
                                      BnhpTextView titleView,
                                      Guideline guideline,
                                      ConstraintLayout containerLayout) {
        this.rootLayout = rootLayout;
        this.loaderView = loaderView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.guideline = guideline;
        this.containerLayout = containerLayout;
    }

    @NonNull
    public static DialogLottieLoaderBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a failed lookup it names the
        // missing view.
        int id = R.id.dialog_lottie_loader_view;
        LottieAnimationView loaderView = rootView.findViewById(id);
        if (loaderView != null) {
            id = R.id.dialog_subtitle_text_view;
            BnhpTextView subtitleView = rootView.findViewById(id);
            if (subtitleView != null) {
                id = R.id.dialog_title_text_view;
                BnhpTextView titleView = rootView.findViewById(id);
                if (titleView != null) {
                    id = R.id.gh40;
                    Guideline guideline = rootView.findViewById(id);
                    if (guideline != null) {
                        // Throws ClassCastException if rootView is not a ConstraintLayout.
                        final ConstraintLayout containerLayout = (ConstraintLayout) rootView;
                        return new DialogLottieLoaderBinding((ConstraintLayout) rootView,
                                loaderView,
                                subtitleView,
                                titleView,
                                guideline,
                                containerLayout);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if the title view is absent, id
        // is still dialog_title_text_view, so the message names that resource and the guideline is
        // never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

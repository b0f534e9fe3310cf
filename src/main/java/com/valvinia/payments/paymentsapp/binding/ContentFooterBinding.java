/*
 * Base for a binding over a layout with a title, a subtitle, two text input fields and a submit
 * button, split into a content area and a footer area, with each view exposed as a public final
 * field for callers.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public abstract class ContentFooterBinding extends ViewDataBinding {
    public final BitTextInputLayout firstInput;
    public final BitTextInputLayout secondInput;
    public final BnhpButton submitButton;
    public final BnhpTextView titleText;
    public final BnhpTextView subtitleText;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout footerLayout;

    protected ContentFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   BitTextInputLayout firstInput, BitTextInputLayout secondInput, BnhpButton submitButton,
                                   BnhpTextView titleText, BnhpTextView subtitleText, ConstraintLayout contentLayout,
                                   ConstraintLayout footerLayout) {
        // Subclasses pass the views already found in the inflated layout; only the binding
        // component, root and field count go to the superclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
    }
}

/*
 * Abstract binding for an input-field layout that only holds its views: a root layout, a content
 * layout, a subtitle text, and a text input layout with its edit text. Callers read the public
 * final fields directly. The constructor passes the binding component, root and local field count
 * to ViewDataBinding and stores the five views unchanged.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public abstract class InputFieldBinding extends ViewDataBinding {
    public final ConstraintLayout contentLayout;
    public final BitTextInputEditText inputEditText;
    public final TextInputLayout inputLayout;
    public final ConstraintLayout rootLayout;
    public final MaterialTextView subtitleText;

    protected InputFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ConstraintLayout rootLayout, MaterialTextView subtitleText, ConstraintLayout contentLayout,
                                BitTextInputEditText inputEditText, TextInputLayout inputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
    }
}

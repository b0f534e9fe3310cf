/*
 * Abstract binding for a radio option card that holds the card layout, the radio button, and the
 * title and subtitle views. The two text setters are abstract, so a subclass decides how
 * primaryText and secondaryText, kept in the protected fields, reach the views.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.ui.views.BitRadioButton;

public abstract class RadioOptionBinding extends ViewDataBinding {
    public final BitRadioButton radioButton;
    public final ConstraintLayout cardLayout;
    /**
     * Read by the subclass when it binds; this class never writes it.
     */
    protected String primaryText;
    public final BnhpTextView subtitleView;
    protected String secondaryText;
    public final BnhpTextView titleView;

    protected RadioOptionBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout cardLayout, BitRadioButton radioButton, BnhpTextView titleView, BnhpTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.cardLayout = cardLayout;
        this.radioButton = radioButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setPrimaryText(String primaryText);

    public abstract void setSecondaryText(String secondaryText);
}

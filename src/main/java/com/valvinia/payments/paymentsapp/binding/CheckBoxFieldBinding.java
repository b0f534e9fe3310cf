/*
 * Base binding that holds one BitCheckBox and two bindable values, an OnboardingField item and its
 * ActionListener, for subclasses to fill and bind. The constructor passes the component, root and
 * field count to ViewDataBinding and stores the check box.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitCheckBox;

public abstract class CheckBoxFieldBinding extends ViewDataBinding {
    @NonNull
    public final BitCheckBox checkBox;

    @Bindable
    protected OnboardingField fieldItem;

    @Bindable
    protected OnboardingField.ActionListener actionListener;

    protected CheckBoxFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
        BitCheckBox checkBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
    }
}

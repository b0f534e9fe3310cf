/*
 * Abstract data-binding base for the birthday entry row. It holds the day, month and year input
 * layouts, their container, an error text and an onboarding field for subclasses. Both inflate
 * methods end in inflateInternal with the item_nabat411_birthday_view_holder layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField;
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout;

public abstract class Nabat411BirthdayBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final BitTextInputLayout day;

    @NonNull
    public final BnhpTextView error;

    @NonNull
    public final BitTextInputLayout month;

    @NonNull
    public final BitTextInputLayout year;

    /**
     * No setter appears here; the field stays null until a subclass assigns it.
     */
    protected OnboardingField mOnboardingField;

    protected Nabat411BirthdayBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout container, BitTextInputLayout day, BnhpTextView error,
        BitTextInputLayout month, BitTextInputLayout year) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.day = day;
        this.error = error;
        this.month = month;
        this.year = year;
    }

    @NonNull
    public static Nabat411BirthdayBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component, so callers without one reach the same
        // four-argument path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static Nabat411BirthdayBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // The parent and attach flag are forwarded unchanged, and the return narrows the generic
        // result to this type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_nabat411_birthday_view_holder, root, attachToRoot, component);

    }
}

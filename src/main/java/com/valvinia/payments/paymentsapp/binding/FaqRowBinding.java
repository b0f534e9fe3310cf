/*
 * Abstract base for the FAQ row binding. It keeps the title, description, expand icon and root
 * layout views plus the FaqRow being shown, while a subclass fills faqItem and writes its text
 * into the views. The static inflate methods inflate item_faq_row through the data binding library
 * and return the concrete binding for that layout.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.faq.FaqRow;

public abstract class FaqRowBinding extends ViewDataBinding {
    public final ImageView expandImageView;
    /**
     * Set by the subclass setter, and read back through getFaqItem and by the subclass when it
     * binds.
     */
    protected FaqRow faqItem;
    public final BnhpTextView descriptionView;
    public final ConstraintLayout rootLayout;
    public final BnhpTextView titleView;

    protected FaqRowBinding(Object bindingComponent, View root, int localFieldCount
            , BnhpTextView titleView, ImageView expandImageView, BnhpTextView descriptionView, ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.expandImageView = expandImageView;
        this.descriptionView = descriptionView;
        this.rootLayout = rootLayout;
    }

    public static FaqRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the application's default binding component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FaqRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_faq_row, root, attachToRoot, component);
    }

    public FaqRow getFaqItem() {
        return faqItem;
    }
}

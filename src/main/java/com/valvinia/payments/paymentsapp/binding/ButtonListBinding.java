/*
 * Abstract base for a layout with a button, a title, an icon and a RecyclerView, driven by a
 * PermissionType. Subclasses pass the four views to the constructor and must implement setModel,
 * the entry point for supplying the PermissionType. The protected viewModel field is where a
 * subclass can keep that model for its binding pass.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.onboarding.PermissionType;

public abstract class ButtonListBinding extends ViewDataBinding {

    // views
    public final BnhpButton button;
    public final BnhpTextView title;
    public final ImageView icon;
    public final RecyclerView recyclerView;

    // holding
    protected PermissionType viewModel;

    protected ButtonListBinding(Object bindingComponent, View root, int localFieldCount,
                                final BnhpButton button, final BnhpTextView title,
                                final ImageView icon,
                                final RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.title = title;
        this.icon = icon;
        this.recyclerView = recyclerView;
    }

    /**
     * Each concrete subclass decides how the model is stored and when a rebind follows.
     */
    public abstract void setModel(PermissionType model);
}

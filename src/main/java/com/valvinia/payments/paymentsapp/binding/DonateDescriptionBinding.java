/*
 * Binds the donate description screen without data binding. inflate builds the view tree, and bind
 * looks up the approve button, the toolbar container and the list by id, then builds a holder of
 * final references. The first id that is not found ends the lookups and raises an exception that
 * carries that id's resource name.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.paymentsapp.R;

public final class DonateDescriptionBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BnhpButton approveButton;

    /**
     * A plain FrameLayout here, not a nested binding, so the toolbar's children are not bound
     * through this class.
     */
    @NonNull
    public final FrameLayout flowToolbar;

    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final RecyclerView recyclerView;

    private DonateDescriptionBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull BnhpButton approveButton, @NonNull FrameLayout flowToolbar,
                                     @NonNull ConstraintLayout rootContainer,
                                     @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.approveButton = approveButton;
        this.flowToolbar = flowToolbar;
        this.rootContainer = rootContainer;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DonateDescriptionBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflated unattached so that bind gets the layout root; a true attach flag with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_donate_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DonateDescriptionBinding bind(@NonNull View rootView) {
        // Every lookup assigns id first, so a break out of the labelled block leaves id on the
        // missing view.
        int id;
        missingId:
        {
            id = R.id.donateDescApprove;
            BnhpButton approveButton = rootView.findViewById(id);
            if (approveButton == null) {
                break missingId;
            }

            id = R.id.flow_toolbar;
            FrameLayout flowToolbar = rootView.findViewById(id);
            if (flowToolbar == null) {
                break missingId;
            }

            // Not looked up: the root itself is the container, so rootView and rootContainer hold
            // the same object and this step cannot fail.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            return new DonateDescriptionBinding((ConstraintLayout) rootView, approveButton,
                    flowToolbar, rootContainer, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

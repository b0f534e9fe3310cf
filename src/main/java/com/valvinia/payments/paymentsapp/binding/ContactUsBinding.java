/*
 * Binds the contact-us screen layout without data binding. inflate creates the view tree and hands
 * it to bind, which looks up each required child by id, wraps the included toolbar in its own
 * binding and builds an immutable holder. The lookup stops at the first child it cannot find and
 * throws an exception naming that id, so callers get either every view or none.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

/**
 * A binding class for the fragment_contact_us layout.
 */
public final class ContactUsBinding {
    /**
     * Exposed only through getRoot; bind casts the passed view to this type, so a root of another
     * class fails with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final ImageView contactUsFb;

    @NonNull
    public final ImageView contactUsInsta;

    @NonNull
    public final ImageView contactUsWeb;

    /**
     * A nested binding for the included toolbar rather than a plain view, so the toolbar's own
     * children are reached through it.
     */
    @NonNull
    public final ToolbarBinding flowToolbar;

    @NonNull
    public final BnhpTextView keepInTouch;

    @NonNull
    public final RecyclerView recyclerView;

    private ContactUsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout buttonsLayout,
                             @NonNull ImageView contactUsFb, @NonNull ImageView contactUsInsta,
                             @NonNull ImageView contactUsWeb, @NonNull ToolbarBinding flowToolbar,
                             @NonNull BnhpTextView keepInTouch, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.contactUsFb = contactUsFb;
        this.contactUsInsta = contactUsInsta;
        this.contactUsWeb = contactUsWeb;
        this.flowToolbar = flowToolbar;
        this.keepInTouch = keepInTouch;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attach set to false so that bind sees the new root itself, then adds the root
     * to the parent by hand when asked; passing true with a null parent throws a
     * NullPointerException at addView.
     */
    @NonNull
    public static ContactUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactUsBinding bind(@NonNull View rootView) {

        // Each step writes id before its lookup, so when a lookup returns null and breaks out of
        // the labelled block, id still names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.buttonsLayout;
            LinearLayout buttonsLayout = rootView.findViewById(id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.contactUsFb;
            ImageView contactUsFb = rootView.findViewById(id);
            if (contactUsFb == null) {
                break missingId;
            }

            id = R.id.contactUsInsta;
            ImageView contactUsInsta = rootView.findViewById(id);
            if (contactUsInsta == null) {
                break missingId;
            }

            id = R.id.contactUsWeb;
            ImageView contactUsWeb = rootView.findViewById(id);
            if (contactUsWeb == null) {
                break missingId;
            }

            id = R.id.flow_toolbar;
            View flowToolbar = rootView.findViewById(id);
            if (flowToolbar == null) {
                break missingId;
            }
            // Reached only after the toolbar view was found, so the nested bind never receives
            // null.
            ToolbarBinding binding_flowToolbar = ToolbarBinding.bind(flowToolbar);

            id = R.id.keep_in_touch;
            BnhpTextView keepInTouch = rootView.findViewById(id);
            if (keepInTouch == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ContactUsBinding((ConstraintLayout) rootView, buttonsLayout, contactUsFb,
                                        contactUsInsta, contactUsWeb, binding_flowToolbar, keepInTouch,
                                        recyclerView);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message, for example the recyclerView id when that list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

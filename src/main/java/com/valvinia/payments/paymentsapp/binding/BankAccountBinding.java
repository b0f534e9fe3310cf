/*
 * Holds the views of the default bank-account layout, found by id with no data-binding variables.
 * inflate inflates the layout without attaching it, adds it to the parent only on request, and
 * passes the root to bind. bind looks up each required view in a fixed order. It builds the holder
 * only when all views are found; otherwise it throws with the resource name of the first id that
 * was missing.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpImageButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public final class BankAccountBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bankAccountIcon;

    @NonNull
    public final BnhpTextView bankAccountTitle;

    @NonNull
    public final BnhpTextView bankAccountTitleViewContent;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final BnhpImageButton imageButton4;

    /**
     * Private, so instances come only from bind, after every view has been checked as non-null.
     */
    private BankAccountBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView bankAccountIcon, @NonNull BnhpTextView bankAccountTitle,
            @NonNull BnhpTextView bankAccountTitleViewContent,
            @NonNull ConstraintLayout content, @NonNull BnhpImageButton imageButton4) {
        this.rootView = rootView;
        this.bankAccountIcon = bankAccountIcon;
        this.bankAccountTitle = bankAccountTitle;
        this.bankAccountTitleViewContent = bankAccountTitleViewContent;
        this.content = content;
        this.imageButton4 = imageButton4;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static BankAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with false and attaches by hand afterwards, so that bind always receives the
        // layout root itself.
        View root = inflater.inflate(R.layout.layout_default_bank_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BankAccountBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so that after a break it names the view that was
        // missing.
        int id;
        // Each failed lookup breaks out of this block; falling past its end means some view was
        // missing.
        missingId: {
            id = R.id.bank_account_icon;
            ImageView bankAccountIcon = rootView.findViewById(id);
            if (bankAccountIcon == null) {
                break missingId;
            }

            id = R.id.bank_account_title;
            BnhpTextView bankAccountTitle = rootView.findViewById(id);
            if (bankAccountTitle == null) {
                break missingId;
            }

            id = R.id.bank_account_title_view_content;
            BnhpTextView bankAccountTitleViewContent = rootView.findViewById(id);
            if (bankAccountTitleViewContent == null) {
                break missingId;
            }

            // content is the root itself cast to ConstraintLayout, not a child view, so content
            // and getRoot() return the same object.
            ConstraintLayout content = (ConstraintLayout) rootView;

            id = R.id.imageButton4;
            BnhpImageButton imageButton4 = rootView.findViewById(id);
            if (imageButton4 == null) {
                break missingId;
            }

            return new BankAccountBinding((ConstraintLayout) rootView, bankAccountIcon,
                    bankAccountTitle, bankAccountTitleViewContent, content, imageButton4);
        }
        // Example: if bank_account_title is absent, id still holds that id here, and the message
        // ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

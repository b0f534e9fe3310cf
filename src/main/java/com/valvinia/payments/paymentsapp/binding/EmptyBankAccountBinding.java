/*
 * Holds direct references to the views of the empty-bank-account layout, and builds them either
 * from a view that is already inflated or by inflating that layout. inflate always goes through
 * bind. bind looks up the content text, the icon button and the title text by id and fails at once
 * if any of them is absent, so every instance has all its view fields non-null. The root view
 * serves as both the private root and the public layout field.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bit.bitui.component.BnhpImageButton;
import com.bit.bitui.component.BnhpTextView;
import com.valvinia.payments.paymentsapp.R;

public final class EmptyBankAccountBinding {
    public final BnhpTextView contentText;

    public final BnhpImageButton iconButton;

    public final ConstraintLayout layout;

    private final ConstraintLayout root;

    public final BnhpTextView titleText;

    private EmptyBankAccountBinding(ConstraintLayout root,
                                    BnhpTextView contentText, BnhpImageButton iconButton,
                                    BnhpTextView titleText, ConstraintLayout layout) {
        this.root = root;
        this.contentText = contentText;
        this.iconButton = iconButton;
        this.titleText = titleText;
        this.layout = layout;
    }

    public static EmptyBankAccountBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so that when a lookup returns null the exception
        // names that exact view. For example, a missing icon leaves id at empty_bank_account_icon.
        int id;
        missingId:
        {
            id = R.id.empty_bank_account_content;
            BnhpTextView contentText = rootView.findViewById(R.id.empty_bank_account_content);
            if (contentText != null) {
                id = R.id.empty_bank_account_icon;
                BnhpImageButton iconButton = rootView.findViewById(R.id.empty_bank_account_icon);
                if (iconButton != null) {
                    id = R.id.empty_bank_account_title;
                    BnhpTextView titleText = rootView.findViewById(R.id.empty_bank_account_title);
                    if (titleText != null) {
                        // The root must itself be a ConstraintLayout, or this cast throws
                        // ClassCastException; layout and root end up as the same object.
                        ConstraintLayout layout = (ConstraintLayout) rootView;

                        return new EmptyBankAccountBinding((ConstraintLayout) rootView, contentText,
                                iconButton, titleText, layout);
                    }
                }
            }
        }
        // Reached only when one of the three lookups returned null, because every successful path
        // returns inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EmptyBankAccountBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with attach set to false lets the parent supply layout
        // parameters. The view is attached afterwards only on request, so parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_empty_bank_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}

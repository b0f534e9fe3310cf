/*
 * Shows contacts as rows that can be selected, and marks disabled rows with a state icon. The
 * adapter keeps its own list of selected contacts, which changes only through selectContact and
 * deselectContact; each of these rebinds every row. A row tap only forwards the row view and
 * contact to OnContactClickListener and changes no selection itself. Both selection and disabling
 * are decided with List.contains, so ContactPhone equality determines which rows match.
 */
package com.valvinia.payments.paymentsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.contactsloader.models.BlockedSendees;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for handling contacts list, contacts can be selected / deselected based on adapter listener
 */
public class SelectableContactsAdapter extends RecyclerView.Adapter<SelectableContactsAdapter.ContactViewHolder> {

    public interface OnContactClickListener {
        /**
         * The user has clicked on contact.
         *
         * @param view The clicked row.
         * @param contact The clicked contact.
         */
        void onContactClick(View view, ContactPhone contact);
    }

    private List<ContactPhone> contacts;
    /**
     * Filled from the constructor argument with addAll, so later changes to the caller's list do
     * not change the selection.
     */
    private List<ContactPhone> selectedContacts = new ArrayList<>();
    private OnContactClickListener listener;
    /**
     * May be null, in which case no row is disabled.
     */
    private List<ContactPhone> disabledContacts;

    /**
     * Constructor
     * @param contacts All contacts to display in list
     * @param selectedContacts Contacts that will be selected if on list
     * @param disabledContacts Contacts that will be disabled in the list
     * @param listener Click listener
     */
    public SelectableContactsAdapter(List<ContactPhone> contacts, List<ContactPhone> selectedContacts, List<ContactPhone> disabledContacts, OnContactClickListener listener) {
        if (selectedContacts != null) {
            this.selectedContacts.addAll(selectedContacts);
        }
        this.contacts = contacts;
        this.listener = listener;
        this.disabledContacts = disabledContacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.add_group_member_row, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Select a contact from the list
     * @param contact Contact to select
     */
    public void selectContact(ContactPhone contact) {
        // Duplicates are ignored, so selecting an already selected contact triggers no refresh.
        if (!selectedContacts.contains(contact)) {
            selectedContacts.add(contact);
            notifyDataSetChanged();
        }
    }

    /**
     * Deselect a contact from the list
     * @param contact Contact to deselect
     */
    public void deselectContact(ContactPhone contact) {
        // Removes the first equal entry if there is one, and refreshes all rows even when nothing
        // was removed.
        selectedContacts.remove(contact);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so bind can read the adapter's selection list, disabled list and
     * listener.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;
        private CustomPlaceHolderImageView profileImage;
        private TextView nameText;
        private TextView phoneText;
        private ImageView selectionIndicator;
        private ImageView selectionIndicatorState;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView;
            profileImage = (CustomPlaceHolderImageView) rootView.findViewById(R.id.item_contact_profile_image);
            nameText = (TextView) rootView.findViewById(R.id.item_contact_name);
            phoneText = (TextView) rootView.findViewById(R.id.item_contact_phone_number);
            selectionIndicator = (ImageView) rootView.findViewById(R.id.selection_indicator);
            selectionIndicatorState = (ImageView) rootView.findViewById(R.id.selection_indicator_state);
        }

        public void bind(final ContactPhone contact) {
            nameText.setText(contact.getName());
            // Row activation mirrors membership in the selected list, and the next statement picks
            // one of two fixed content descriptions from that activation.
            rootView.setActivated(selectedContacts.contains(contact));
            selectionIndicator.setContentDescription(rootView.isActivated() ?
                    "\u05d4\u05de\u05e9\u05ea\u05ea\u05e3 \u05de\u05e1\u05d5\u05de\u05df" : "\u05d4\u05de\u05e9\u05ea\u05ea\u05e3 \u05d0\u05d9\u05e0\u05d5 \u05de\u05e1\u05d5\u05de\u05df");
            profileImage.setImageByContact(contact);
            // Shows the number as prefix, hyphen, rest, so "050" and "1234567" give "050-1234567".
            // A disabled row with a state replaces this text below.
            phoneText.setText(contact.getNumberPrefix() + "-" + contact.getNumberWithoutPrefix());
            // The disabled check overrides selection. Such rows show the state indicator in place
            // of the selection indicator, are drawn at half opacity and lose their click listener.
            if (disabledContacts != null &&
                disabledContacts.contains(contact)) {
                selectionIndicatorState.setVisibility(View.VISIBLE);
                // With a null state, the hyphenated number stays as the phone text.
                if (contact.getState() != null) {
                    setStateIcon(contact.getState(), selectionIndicatorState);
                    phoneText.setText(contact.getState().getSendeesText());
                }
                selectionIndicator.setVisibility(View.GONE);
                rootView.setEnabled(false);
                rootView.setAlpha(.5f);
                rootView.setOnClickListener(null);
            } else {
                // Every property set in the disabled branch is reset here, because a recycled row
                // may have been disabled in an earlier bind.
                selectionIndicatorState.setVisibility(View.GONE);
                selectionIndicator.setVisibility(View.VISIBLE);
                rootView.setEnabled(true);
                rootView.setAlpha(1f);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, taps on enabled rows are ignored.
                        if (listener != null) {
                            listener.onContactClick(rootView, contact);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the image view's drawable for the three lock states listed in the switch.
     */
    private void setStateIcon(BlockedSendees.SendeesLockState state, ImageView tag) {
        switch (state) {
            case INVITED_TO_EVENT: {
                tag.setImageResource(R.drawable.panding_icon);
                break;
            }

            case JOIN_TO_EVENT: {
                tag.setImageResource(R.drawable.confirmed_icon);
                break;
            }

            case REFUSE_AND_EXIT: {
                tag.setImageResource(R.drawable.blocked_icon);
                break;
            }
        }
    }
}

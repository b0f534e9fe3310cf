package com.valvinia.payments.paymentsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;

import java.util.List;

/**
 * Adapter for handling selected contacts from a list (Handles display and enable the removal of chosen contacts)
 */
public class SelectedContactsAdapter extends RecyclerView.Adapter<SelectedContactsAdapter.SelectedContactViewHolder> {

    public interface OnContactRemovedListener {
        /**
         * The user has clicked on remove for a contact.
         *
         * @param contact The removed contact.
         */
        void onContactRemoved(ContactPhone contact);
    }

    private List<ContactPhone> contacts;
    private OnContactRemovedListener listener;

    /**
     * Constructor
     * @param contacts Initial selected contacts
     * @param listener Click listener
     */
    public SelectedContactsAdapter(List<ContactPhone> contacts, SelectedContactsAdapter.OnContactRemovedListener listener) {
        // The adapter adds to and removes from this same list, so the caller's list must be
        // mutable and not null.
        this.contacts = contacts;
        this.listener = listener;
    }


    @Override
    public SelectedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_toolbar_group_member, parent, false);
        return new SelectedContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedContactViewHolder holder, int position) {
        holder.bind(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        // There is no null check, unlike the other contact adapters.
        return contacts.size();
    }

    /**
     * Add a new contact to selected list of contacts
     * @param contact Contact to add
     */
    public void addContact(ContactPhone contact) {
        // A contact already in the list is ignored, so each contact appears only once.
        if (!contacts.contains(contact)) {
            contacts.add(contact);
            // Only the new last row is announced, so the insertion stays animated and nothing else
            // is redrawn.
            notifyItemInserted(this.contacts.size() - 1);
        }
    }

    /**
     * Remove a contact from selected list of contacts
     * @param contact Contact to remove
     */
    public void removeContact(ContactPhone contact) {
        // Removal goes through indexOf so that only the affected row is announced to the list.
        int position = contacts.indexOf(contact);
        if (position > -1) {
            this.contacts.remove(position);
            notifyItemRemoved(position);
        }
    }

    public class SelectedContactViewHolder extends RecyclerView.ViewHolder {
        private CustomPlaceHolderImageView photo;
        private TextView nameText;
        private View removeButton;
        private CharSequence removeDescription;

        public SelectedContactViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_contact_name);
            photo = (CustomPlaceHolderImageView) itemView.findViewById(R.id.item_contact_profile_image);
            removeButton = itemView.findViewById(R.id.item_remove);
            removeDescription = removeButton.getContentDescription();
        }

        private void bind(ContactPhone selected) {
            // Display the loaded contact data for the selected number
            final ContactPhone contact = ContactsLoaderService.getCurrentSnapshot().getPhoneMap().get(selected.getNumber());
            photo.setImageByContact(contact);
            nameText.setText(contact.getName());

            // The description is built from the layout's original value, so each bind names only
            // the current contact.
            removeButton.setContentDescription(removeDescription + " " + nameText.getText());
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The index is looked up again on click because earlier removals may have
                        // moved this contact.
                        int index = contacts.indexOf(contact);
                        if (index > -1) {
                            contacts.remove(index);
                            // Without a listener, tapping remove does nothing, and the row stays
                            // in place.
                            listener.onContactRemoved(contact);
                            notifyItemRemoved(index);
                        }
                    }
                }
            });
        }
    }
}

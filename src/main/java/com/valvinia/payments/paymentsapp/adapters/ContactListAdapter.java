/*
 * Shows a mixed contact list in a RecyclerView. Each entry with an empty phone number becomes a
 * header row, and every other entry becomes a contact row. getItemViewType picks the row kind from
 * the number, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and
 * wires its clicks. Contact rows report taps to OnContactSelectedListener. Header rows can show a
 * button that logs an analytics event and opens the platform's new-contact screen.
 */
package com.valvinia.payments.paymentsapp.adapters;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bit.bitui.component.BnhpButton;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;
import com.valvinia.payments.paymentsapp.analytics.RequestMoneyEvents;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnContactSelectedListener {
        /**
         * The user has selected a contact.
         *
         * @param contact The selected contact.
         */
        void onContactSelected(ContactPhone contact);
    }

    private List<ContactPhone> contacts;
    private OnContactSelectedListener listener;
    /**
     * Controls only whether header rows show the add-contact button; contact rows ignore it.
     */
    private boolean showAddContact = false;

    public ContactListAdapter(boolean showAddContact, List<ContactPhone> contacts, OnContactSelectedListener listener) {
        this.contacts = contacts;
        this.listener = listener;
        this.showAddContact = showAddContact;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows here rather than throwing.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty is true for both null and zero-length numbers. An entry with number ""
        // gives type 1 (header), and one with "0501234567" gives type 2 (contact row).
        return TextUtils.isEmpty(this.contacts.get(position).getNumber()) ? 1 : 2 ;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContactRowViewHolder) {
            ContactRowViewHolder viewHolder = (ContactRowViewHolder)holder;
            viewHolder.photo.setImageByContact(contacts.get(position));
            viewHolder.nameText.setText(contacts.get(position).getName());
            viewHolder.phoneText.setText(contacts.get(position).getFormattedNumber());
            // The listener captures the position passed to this bind, so the reported contact is
            // whatever entry sits at that index when the row is tapped.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContactSelected(contacts.get(position));
                }
            });
        } else if (holder instanceof AddContactHeaderViewHolder){
            AddContactHeaderViewHolder viewHolder = (AddContactHeaderViewHolder)holder;
            // Header rows use the entry's name as their title, since such entries carry no number.
            viewHolder.title.setText(contacts.get(position).getName());
            // Visibility is set on every bind, in both directions, because a recycled header view
            // may still carry the state from an earlier bind.
            viewHolder.addContactButton.setVisibility(this.showAddContact ? View.VISIBLE : View.GONE);
            viewHolder.addContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent before the contacts screen is launched, so it is
                    // recorded even if the user then cancels the insert.
                    RequestMoneyEvents.INSTANCE.trackRequestMoneyInsertContact();
                    // ACTION_INSERT with the Contacts content type opens the platform editor for a
                    // new contact. The result returns to the hosting activity's onActivityResult
                    // under request code 31, and the cast below requires the row's context to be
                    // an AppCompatActivity.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    ((AppCompatActivity)holder.itemView.getContext()).startActivityForResult(intent, 31); // Open new contact screen
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than 1 gets the contact row layout, which covers the value 2
        // produced by getItemViewType.
        if (viewType != 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_contact_row, parent, false);
            viewHolder = new ContactRowViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_contact_header_row, parent, false);
            viewHolder = new AddContactHeaderViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById calls.
     */
    private static class ContactRowViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        CustomPlaceHolderImageView photo;
        TextView nameText;
        TextView phoneText;

        public ContactRowViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            photo = (CustomPlaceHolderImageView) rootView.findViewById(R.id.item_contact_profile_image);
            nameText = (TextView) rootView.findViewById(R.id.item_contact_row_name);
            phoneText = (TextView) rootView.findViewById(R.id.item_contact_row_phone_number);
        }
    }

    private static class AddContactHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        BnhpButton addContactButton;

        /**
         * Create a new view holder
         *
         * @param itemView The view of this item.
         */
        public AddContactHeaderViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.addContactButton = (BnhpButton) itemView.findViewById(R.id.tv_add_new_contact);
        }
    }
}

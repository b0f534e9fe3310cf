/*
 * Lists the members of a group event from a server response, one row per sendee. Each row's holder
 * chooses among three presentations. A row whose phone matches the agreement details in
 * StaticFileStore shows the stored profile image and a fixed label. A member found in the device
 * contacts shows that contact's name and photo. Any other member shows the server name passed
 * through TextFormatter.scaleStarSegments, along with the formatted number.
 */
package com.valvinia.payments.paymentsapp.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.customui.CustomPlaceHolderImageView;
import com.valvinia.payments.paymentsapp.customui.UserImageManager;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.SendeesOutputListItem;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory;

/**
 * Adapter to handle group members for display.
 */
public class GroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; getItemCount and binding both read its sendee list on every call, so it
     * must be non-null.
     */
    private RetrieveEventDetailsNonAdminResponse response;

    public GroupMembersAdapter(RetrieveEventDetailsNonAdminResponse response) {
        this.response = response;
    }

    @Override
    public int getItemCount() {
        return response.getSendeesOutputList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates MemberViewHolder, so this cast holds for every
        // holder the adapter receives.
        MemberViewHolder viewHolder = (MemberViewHolder)holder;
        viewHolder.bind(response.getSendeesOutputList().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_group_member, parent, false);
        return new MemberViewHolder(view);
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        private CustomPlaceHolderImageView photo;
        private TextView nameText;
        private TextView phoneText;
        private View selector;

        public MemberViewHolder(View itemView) {
            super(itemView);
            photo = (CustomPlaceHolderImageView) itemView.findViewById(R.id.item_contact_profile_image);
            nameText = (TextView) itemView.findViewById(R.id.item_contact_row_name);
            phoneText = (TextView) itemView.findViewById(R.id.item_contact_row_phone_number);
            selector = itemView.findViewById(R.id.group_member_selector);
        }

        private void bind(SendeesOutputListItem item) {
            // The selection marker from the row layout is hidden on every bind; this adapter
            // offers no selection.
            selector.setVisibility(View.GONE);
            // A member counts as the own entry only when both prefix and number equal those in the
            // agreement details. Because equals is called on the stored values, a null field in
            // the item simply fails the match.
            if (StaticFileStore.getAgreementDetails().getPhoneNumberPrefix().equals(item.getPhoneNumberPrefix()) &&
                StaticFileStore.getAgreementDetails().getPhoneNumber().equals(item.getPhoneNumber())) {
                // Falls back to the placeholder when UserImageManager has no stored image URI.
                Uri uri = UserImageManager.getInstance().getImageUri(photo.getContext());
                if (uri != null) {
                    photo.setCircleImage(uri);
                } else {
                    photo.resetPlaceholder();
                }

                // The own row shows a fixed label in place of a name and hides the phone line.
                nameText.setText("אני");
                phoneText.setVisibility(View.GONE);
            } else {
                // Prefix and number are joined into one string, so prefix "050" and number
                // "1234567" give "0501234567". The factory then builds a ContactPhone from that
                // string and the server's full name.
                ContactPhone contact = ContactPhoneFactory.create(item.getPhoneNumberPrefix() + item.getPhoneNumber(), item.getFullName(), DecisionCode.WHATSAPP_NON_ADMIN);
                // Members found in the device contacts show the contact's own name and photo, with
                // no phone line.
                if (contact.isIsExistInContact()) {
                    nameText.setText(contact.getName());
                    phoneText.setVisibility(View.GONE);
                    photo.setImageByContact(contact);
                } else {
                    // Other members show the server name scaled by scaleStarSegments at factor
                    // 0.5, plus their formatted number. The phone line is made visible explicitly
                    // because a recycled row may have hidden it.
                    nameText.setText(TextFormatter.scaleStarSegments(contact.getName(), 0.5f));
                    phoneText.setText(contact.getFormattedNumber());
                    phoneText.setVisibility(View.VISIBLE);
                    photo.resetPlaceholder();
                }
            }
        }
    }
}

/*
 * Holds the list of blocked sendees that Gson reads from the "sendees" key, and lets that list
 * pass between Android components as a Parcelable. The list is written with writeTypedList and
 * rebuilt with createTypedArrayList using the element type's CREATOR, so those two calls must stay
 * paired.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.contactsloader.models.BlockedSendees;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockedSendeesResponse extends DefaultRestEntity implements Parcelable {
    @SerializedName("sendees")
    @Expose
    private List<BlockedSendees> blockedSendees = null;

    public BlockedSendeesResponse() {
    }

    public List<BlockedSendees> getBlockedSendees() {
        return blockedSendees;
    }

    protected BlockedSendeesResponse(Parcel in) {
        blockedSendees = in.createTypedArrayList(BlockedSendees.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blockedSendees);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlockedSendeesResponse> CREATOR = new Creator<BlockedSendeesResponse>() {
        @Override
        public BlockedSendeesResponse createFromParcel(Parcel in) {
            return new BlockedSendeesResponse(in);
        }

        @Override
        public BlockedSendeesResponse[] newArray(int size) {
            return new BlockedSendeesResponse[size];
        }
    };
}

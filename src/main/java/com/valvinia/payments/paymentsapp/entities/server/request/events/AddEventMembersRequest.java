/*
 * Request body holding a list of EventMember entries, which Gson serializes under the key payers
 * and which can also pass between Android components as a Parcelable. writeToParcel writes the
 * list with writeTypedList, and the Parcel constructor rebuilds it through EventMember.CREATOR, so
 * the two must stay paired.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddEventMembersRequest implements Parcelable, DefaultRestBody {
    @Expose
    @SerializedName("payers")
    private List<EventMember> payers;

    public List<EventMember> getPayers() {
        return payers;
    }

    public void setPayers(List<EventMember> payers) {
        this.payers = payers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.payers);
    }

    /**
     * Starts with an empty mutable list, so getPayers returns a list rather than null for the
     * no-argument form.
     */
    public AddEventMembersRequest() {
        this(new ArrayList<EventMember>());
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in this request.
     */
    public AddEventMembersRequest(List<EventMember> payers) {
        this.payers = payers;
    }

    protected AddEventMembersRequest(Parcel in) {
        // Rebuilds each element through EventMember's creator, which reads the fields in the same
        // order EventMember.writeToParcel wrote them.
        this.payers = in.createTypedArrayList(EventMember.CREATOR);
    }

    public static final Parcelable.Creator<AddEventMembersRequest> CREATOR = new Parcelable.Creator<AddEventMembersRequest>() {
        @Override
        public AddEventMembersRequest createFromParcel(Parcel source) {
            return new AddEventMembersRequest(source);
        }

        @Override
        public AddEventMembersRequest[] newArray(int size) {
            return new AddEventMembersRequest[size];
        }
    };
}

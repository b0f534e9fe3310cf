/*
 * Carries the serial id of a joined event. Gson fills it through the no-argument constructor, and
 * it can be passed between Android components as a Parcelable. Its parcel form is the single
 * string eventSerialId, written by writeToParcel and read back by the protected constructor that
 * CREATOR calls.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data entity representing response to joining event.
 * Contains the serial id of the joined event.
 */

public class JoinEventResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;

    public JoinEventResponse() {
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public static final Creator<JoinEventResponse> CREATOR = new Creator<JoinEventResponse>() {
        @Override
        public JoinEventResponse createFromParcel(Parcel in) {
            return new JoinEventResponse(in);
        }

        @Override
        public JoinEventResponse[] newArray(int size) {
            return new JoinEventResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only this field is parceled and no superclass state is written, so an instance rebuilt
        // from a Parcel carries just the serial id.
        dest.writeString(eventSerialId);
    }

    protected JoinEventResponse(Parcel in) {
        eventSerialId = in.readString();
    }
}

/*
 * Request body sent to restore a user from a phone number, prefix, party id and current password.
 * All four fields are exposed to Gson and are set only through the constructor, with no getters or
 * setters.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RestoreUserByIdAndPhoneRequest implements DefaultRestBody {
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;

    @Expose
    @SerializedName("partyId")
    private String partyId;

    @Expose
    @SerializedName("currentPassword")
    private String currentPassword;

    /**
     * Arguments are stored as given; nulls are kept and, by Gson's default, left out of the JSON.
     */
    public RestoreUserByIdAndPhoneRequest(String phoneNumber, String phoneNumberPrefix, String partyId, String currentPassword) {
        this.phoneNumber = phoneNumber;
        this.phoneNumberPrefix = phoneNumberPrefix;
        this.partyId = partyId;
        this.currentPassword = currentPassword;
    }
}

/*
 * Holds a reduced set of event data from the server, filled by Gson from the @SerializedName keys:
 * the party's name and phone number, the event serial id, and the requested amount with its
 * currency and formatted text. Unlike the other event responses in this package, it does not
 * implement Parcelable. Besides plain getters, it builds a display name and a full phone number
 * from the separate parts.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.events;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data entity representing responding to minimal Data about eventObject.
 */

public class EventMinimalDataResponse  extends DefaultRestEntity {


    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;

    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;

    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;

    @Expose
    @SerializedName("requestAmount")
    private double requestAmount;

    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;


    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public double getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    /**
     * A missing first or last name is left out, for example "Smith" or "Dana".
     */
    public String getFullName() {
        // Null parts become empty strings and trim removes the joining space. For example, first
        // name "Dana" with a null last name gives "Dana " and then "Dana", while two nulls give an
        // empty string. trim also strips any spaces at the outer ends of the names themselves.
        StringBuilder name = new StringBuilder().append(partyFirstName != null ? partyFirstName : "");
        name.append(" ");
        name.append(partyLastName != null ? partyLastName : "");

        return name.toString().trim();
    }

    public String getFullPhoneNumber() {
        // Unlike getFullName, nulls are not replaced here. StringBuilder.append of a null String
        // adds the text "null", so prefix "050" with a null number gives "050null".
        StringBuilder number = new StringBuilder().append(phoneNumberPrefix);
        number.append(phoneNumber);

        return number.toString();
    }


}

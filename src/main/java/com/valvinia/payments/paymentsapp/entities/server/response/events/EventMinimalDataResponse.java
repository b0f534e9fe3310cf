package com.valvinia.payments.paymentsapp.entities.server.response.events;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * Data entity representing responding to minimal Data about eventObject.
 */

public class EventMinimalDataResponse  extends DefaultRestEntity {


    @a
    @c("phoneNumberPrefix")
    private String phoneNumberPrefix;

    @a
    @c("phoneNumber")
    private String phoneNumber;

    @a
    @c("partyFirstName")
    private String partyFirstName;

    @a
    @c("partyLastName")
    private String partyLastName;

    @a
    @c("eventSerialId")
    private String eventSerialId;

    @a
    @c("requestAmount")
    private double requestAmount;

    @a
    @c("requestAmountFormatted")
    private String requestAmountFormatted;

    @a
    @c("requestSubjectDescription")
    private String requestSubjectDescription;

    @a
    @c("currencyTypeCode")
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
     * StringBuilder.append(null) writes "null", so a missing first or last name shows up as "null"
     * in the text, e.g. "null Smith". There is always a single space between the names, even when
     * one is empty.
     */
    public String getFullName() {
        StringBuilder name = new StringBuilder().append(partyFirstName);
        name.append(" ");
        name.append(partyLastName);

        return name.toString();
    }

    /**
     * Prefix and number are joined with no separator, and a missing part turns into "null". For
     * example, prefix "050" and number "1234567" give "0501234567".
     */
    public String getFullPhoneNumber() {
        StringBuilder number = new StringBuilder().append(phoneNumberPrefix);
        number.append(phoneNumber);

        return number.toString();
    }


}

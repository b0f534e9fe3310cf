/*
 * Parcelable record of a group member's request: names, phone, amount and a numeric status that
 * getState maps onto one of three membership states. The boxed amount, serial id and status can be
 * null and cross the parcel as null. The order of writes in writeToParcel is the order the Parcel
 * constructor reads back.
 */
package com.valvinia.payments.contactsloader.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockedSendees implements Parcelable {

    private int currencyTypeCode;

    private String executingUpdatingTimestamp;

    private String firstName;

    private String lastName;

    private String phoneNumber;

    private String phoneNumberPrefix;

    /**
     * Boxed, like requestSerialId and requestStatusCode, so a missing value stays null through
     * writeValue and readValue.
     */
    private Double requestAmount;

    private String requestAmountFormatted;

    private Integer requestSerialId;

    private Integer requestStatusCode;

    private String requestStatusDescription;


    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getExecutingUpdatingTimestamp() {
        return executingUpdatingTimestamp;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public Double getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public Integer getRequestSerialId() {
        return requestSerialId;
    }

    public Integer getRequestStatusCode() {
        return requestStatusCode;
    }

    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    /**
     * Three membership states, each carrying a Hebrew display label returned by getSendeesText.
     */
    public enum SendeesLockState {
        REFUSE_AND_EXIT("יצא מהקבוצה"),
        JOIN_TO_EVENT("הצטרף לקבוצה"),
        INVITED_TO_EVENT("הוזמן לקבוצה");

        private String mValue;

        SendeesLockState(String value) {
            mValue = value;
        }

        public String getSendeesText() { return mValue; }

    }



    /**
     * Twenty status codes map to JOIN_TO_EVENT, 32 and 40 map to REFUSE_AND_EXIT, and 46 and 54
     * map to INVITED_TO_EVENT. For example, 45 gives JOIN_TO_EVENT and 41 gives null.
     */
    public SendeesLockState getState() {
        // maps the request status code to a group state; unknown codes give null
        if (requestStatusCode == null) {
            return null;
        }
        // Switching on the Integer unboxes it, so the null check above keeps a missing code from
        // throwing NullPointerException.
        switch(requestStatusCode){
            case 9:
            case 13:
            case 16:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 34:
            case 35:
            case 37:
            case 39:
            case 43:
            case 45:
            case 47:
            case 49:
            case 52:
            case 53:
            case 55:
            case 57:
                return SendeesLockState.JOIN_TO_EVENT;

            case 32:
            case 40:
                return SendeesLockState.REFUSE_AND_EXIT;

            case 46:
            case 54:
                return SendeesLockState.INVITED_TO_EVENT;
        }
        return null;
    }

    
    /**
     * Leaves every object field null and currencyTypeCode at 0.
     */
    public BlockedSendees() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, including prefix before number.
        // Swapping two writes of the same kind would silently swap the fields on read.
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.executingUpdatingTimestamp);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.phoneNumberPrefix);
        dest.writeString(this.phoneNumber);
        dest.writeValue(this.requestAmount);
        dest.writeString(this.requestAmountFormatted);
        dest.writeValue(this.requestSerialId);
        dest.writeValue(this.requestStatusCode);
        dest.writeString(this.requestStatusDescription);
    }

    protected BlockedSendees(Parcel in) {
        // Reads follow the write order. readValue restores null for the boxed fields, and the
        // casts assume the types that were written.
        this.currencyTypeCode = in.readInt();
        this.executingUpdatingTimestamp = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.phoneNumberPrefix = in.readString();
        this.phoneNumber = in.readString();
        this.requestAmount = (Double) in.readValue(Double.class.getClassLoader());
        this.requestAmountFormatted = in.readString();
        this.requestSerialId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requestStatusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requestStatusDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BlockedSendees> CREATOR = new Parcelable.Creator<BlockedSendees>() {
        @Override
        public BlockedSendees createFromParcel(Parcel source) {
            return new BlockedSendees(source);
        }

        @Override
        public BlockedSendees[] newArray(int size) {
            return new BlockedSendees[size];
        }
    };
}

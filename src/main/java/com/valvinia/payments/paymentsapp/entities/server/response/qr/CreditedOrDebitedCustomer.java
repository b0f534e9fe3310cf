/*
 * Describes one party of a QR transfer, the credited or the debited customer inside a state
 * response, with a first and last name and a phone number split into prefix and number. Besides
 * plain getters it derives a display name and two joined phone strings. It parcels its four
 * strings in a fixed order.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditedOrDebitedCustomer implements Parcelable {
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joins the parts with a dash: prefix "12" and number "3456" give "12-3456". A null part
     * appears as the text "null", because Java string concatenation renders null that way.
     */
    public String getFormattedPhoneNumber() {
        return phoneNumberPrefix + "-" + phoneNumber;
    }

    /**
     * Checks the cases in order. Both parts empty gives null, one part empty gives the other
     * alone, and "Ann" with "Lee" gives "Ann Lee". TextUtils.isEmpty treats null and "" alike, so
     * an empty part is never joined in.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return null;
        }

        if (TextUtils.isEmpty(firstName)) {
            return lastName;
        }

        if (TextUtils.isEmpty(lastName)) {
            return firstName;
        }

        return firstName + " " + lastName;
    }

    /**
     * Uses the same parts as getFormattedPhoneNumber but without the dash: "12" and "3456" give
     * "123456".
     */
    public String getFullPhoneNumber() {
        return phoneNumberPrefix + phoneNumber;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the four strings back in exactly this order.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.phoneNumberPrefix);
        dest.writeString(this.phoneNumber);
    }

    public CreditedOrDebitedCustomer() {
    }

    protected CreditedOrDebitedCustomer(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.phoneNumberPrefix = in.readString();
        this.phoneNumber = in.readString();
    }

    public static final Parcelable.Creator<CreditedOrDebitedCustomer> CREATOR = new Parcelable.Creator<CreditedOrDebitedCustomer>() {
        @Override
        public CreditedOrDebitedCustomer createFromParcel(Parcel source) {
            return new CreditedOrDebitedCustomer(source);
        }

        @Override
        public CreditedOrDebitedCustomer[] newArray(int size) {
            return new CreditedOrDebitedCustomer[size];
        }
    };
}

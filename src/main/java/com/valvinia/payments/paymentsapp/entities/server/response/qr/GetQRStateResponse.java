/*
 * Models the server's report on a QR payment request's state: dates for each stage, the amount,
 * both customers, optional error details and a numeric status code. getStatusCode turns that code
 * into a QRState constant. The two reference number getters map "0" to null. The object parcels
 * its two customers and its error data as nested Parcelables, written and read in one shared
 * order, so a nested object that is null stays null after the round trip.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetQRStateResponse extends DefaultRestEntity implements Parcelable {
    /**
     * Maps the server's numeric state codes to names. The codes are not in declaration order, so a
     * constant's ordinal says nothing about its code.
     */
    public enum QRState {
        CREATED(11),
        SCANNED(12),
        DECLINED(3),
        ACCEPTED(20),
        DEBIT_SUCCEEDED(17),
        CREDIT_SUCCEEDED(4),
        DEBIT_FAILED(18),
        CREDIT_FAILED(19),
        TIMED_OUT(88);

        private int value;
        private QRState(int value) {
            this.value = value;
        }
        /**
         * Scans every constant for an exact match. Any code not listed, such as 99 or 0, falls
         * through to CREDIT_FAILED, so callers never get null back.
         */
        public static QRState fromValue(int value) {
            for (QRState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return CREDIT_FAILED;
        }
    }

    @Expose
    @SerializedName("failedDate")
    private String failedDate;
    @Expose
    @SerializedName("debitedCustomer")
    private CreditedOrDebitedCustomer debitedCustomer;
    /**
     * Left null when the JSON has no such key. writeParcelable and readParcelable carry that null
     * through a parcel.
     */
    @Expose
    @SerializedName("detailedErrorData")
    private DetailedErrorData detailedErrorData;
    @Expose
    @SerializedName("scannedDate")
    private String scannedDate;
    /**
     * A float, so fractional amounts can be held, subject to float rounding.
     * requestAmountFormatted holds the server's text form of the amount.
     */
    @Expose
    @SerializedName("requestAmount")
    private float requestAmount;
    @Expose
    @SerializedName("acceptedDate")
    private String acceptedDate;
    @Expose
    @SerializedName("creditedCustomer")
    private CreditedOrDebitedCustomer creditedCustomer;
    @Expose
    @SerializedName("creditedDate")
    private String creditedDate;
    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;
    @Expose
    @SerializedName("debitedDate")
    private String debitedDate;
    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName("createdDate")
    private String createdDate;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    /**
     * Separate from statusCode below: this one is returned as a raw int, while statusCode is only
     * exposed through QRState.
     */
    @Expose
    @SerializedName("requestStatusCode")
    private int requestStatusCode;
    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName("creditedCustomerReferenceNumber")
    private String creditedCustomerReferenceNumber;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    @Expose
    @SerializedName("debitedCustomerReferenceNumber")
    private String debitedCustomerReferenceNumber;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Exposed only through getStatusCode, which maps it. The raw number is parcelled as it is, so
     * the mapping runs again on every read.
     */
    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    public String getAcceptedDate() {
        return acceptedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public CreditedOrDebitedCustomer getCreditedCustomer() {
        return creditedCustomer;
    }

    /**
     * The raw value is parcelled below, so this getter still maps a "0" to null after unparceling.
     * The debited getter follows the same rule.
     */
    public String getCreditedCustomerReferenceNumber() {
        // a reference number of "0" means there is none
        return "0".equals(creditedCustomerReferenceNumber) ? null : creditedCustomerReferenceNumber;
    }

    public String getCreditedDate() {
        return creditedDate;
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public CreditedOrDebitedCustomer getDebitedCustomer() {
        return debitedCustomer;
    }

    public String getDebitedCustomerReferenceNumber() {
        // a reference number of "0" means there is none
        return "0".equals(debitedCustomerReferenceNumber) ? null : debitedCustomerReferenceNumber;
    }

    public String getDebitedDate() {
        return debitedDate;
    }

    public DetailedErrorData getDetailedErrorData() {
        return detailedErrorData;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public String getFailedDate() {
        return failedDate;
    }

    public float getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public int getRequestStatusCode() {
        return requestStatusCode;
    }

    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public String getScannedDate() {
        return scannedDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns a QRState rather than the int. A statusCode of 17 gives DEBIT_SUCCEEDED, and an
     * unknown code gives CREDIT_FAILED.
     */
    public QRState getStatusCode() {
        return QRState.fromValue(statusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The constructor reads the same twenty values in the
        // same order.
        dest.writeString(this.failedDate);
        // Each nested object is written with its class name and contents, or as a null marker. The
        // constructor reads it back using the class loader of the expected type.
        dest.writeParcelable(this.debitedCustomer, flags);
        dest.writeParcelable(this.detailedErrorData, flags);
        dest.writeString(this.scannedDate);
        dest.writeFloat(this.requestAmount);
        dest.writeString(this.acceptedDate);
        dest.writeParcelable(this.creditedCustomer, flags);
        dest.writeString(this.creditedDate);
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.debitedDate);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.createdDate);
        dest.writeString(this.requestSubjectDescription);
        dest.writeInt(this.requestStatusCode);
        dest.writeString(this.requestStatusDescription);
        dest.writeString(this.creditedCustomerReferenceNumber);
        dest.writeString(this.eventSerialId);
        dest.writeString(this.debitedCustomerReferenceNumber);
        dest.writeString(this.status);
        dest.writeInt(this.statusCode);
    }

    /**
     * Gson uses this and then sets the fields. Built directly, the status code is 0, so
     * getStatusCode maps it to CREDIT_FAILED.
     */
    public GetQRStateResponse() {
    }

    protected GetQRStateResponse(Parcel in) {
        this.failedDate = in.readString();
        this.debitedCustomer = in.readParcelable(CreditedOrDebitedCustomer.class.getClassLoader());
        this.detailedErrorData = in.readParcelable(DetailedErrorData.class.getClassLoader());
        this.scannedDate = in.readString();
        this.requestAmount = in.readFloat();
        this.acceptedDate = in.readString();
        this.creditedCustomer = in.readParcelable(CreditedOrDebitedCustomer.class.getClassLoader());
        this.creditedDate = in.readString();
        this.currencyTypeCode = in.readInt();
        this.debitedDate = in.readString();
        this.requestAmountFormatted = in.readString();
        this.createdDate = in.readString();
        this.requestSubjectDescription = in.readString();
        this.requestStatusCode = in.readInt();
        this.requestStatusDescription = in.readString();
        this.creditedCustomerReferenceNumber = in.readString();
        this.eventSerialId = in.readString();
        this.debitedCustomerReferenceNumber = in.readString();
        this.status = in.readString();
        this.statusCode = in.readInt();
    }

    /**
     * Lets Android rebuild the response from a Parcel through the protected constructor, and
     * allocate typed arrays of it.
     */
    public static final Parcelable.Creator<GetQRStateResponse> CREATOR = new Parcelable.Creator<GetQRStateResponse>() {
        @Override
        public GetQRStateResponse createFromParcel(Parcel source) {
            return new GetQRStateResponse(source);
        }

        @Override
        public GetQRStateResponse[] newArray(int size) {
            return new GetQRStateResponse[size];
        }
    };
}

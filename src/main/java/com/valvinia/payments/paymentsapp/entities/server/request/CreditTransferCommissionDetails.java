/*
 * Request body with the same four credit-request fields as CreditRequest, plus a payment-mean
 * serial id and a short request serial id. The constructor fills all six. Five of them have
 * getters and setters, while the payment-mean serial id can be set only through the constructor.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditTransferCommissionDetails implements DefaultRestBody {

    /**
     * Named values for requestStatusCode, the same numbers CreditRequest declares.
     */
    public static final int CREDIT_APPROVE = 10;
    public static final int CREDIT_DECLINE = 12;

    @SerializedName("hubRequestUuid")
    @Expose
    private String mHubRequestUuid;
    @SerializedName("agreementSerialId")
    @Expose
    private String mAgreementSerialId;
    @SerializedName("deviceId")
    @Expose
    private String mDeviceId;
    @SerializedName("requestStatusCode")
    @Expose
    private int mRequestStatusCode;
    @SerializedName("paymentMeanSerialId")
    @Expose
    private String mPaymentMeanSerialId;

    @SerializedName("requestShortSerialId")
    @Expose
    private String requestShortSerialId;

    /**
     * Arguments follow the order agreement id, device id, hub UUID, status code, payment-mean id,
     * short id.
     */
    public CreditTransferCommissionDetails(String agreementSerialId, String deviceId,
                                           String hubRequestUuid, int requestStatusCode,
                                           String mPaymentMeanSerialId, String requestShortSerialId) {
        mAgreementSerialId = agreementSerialId;
        mDeviceId = deviceId;
        mHubRequestUuid = hubRequestUuid;
        mRequestStatusCode = requestStatusCode;
        // This parameter and the next share their fields' names, so this. is required. Without it,
        // each parameter would be assigned to itself and the field would stay null.
        this.mPaymentMeanSerialId = mPaymentMeanSerialId;
        this.requestShortSerialId = requestShortSerialId;
    }

    public String getRequestShortSerialId() {
        return requestShortSerialId;
    }

    public String getmAgreementSerialId() {
        return mAgreementSerialId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public String getmHubRequestUuid() {
        return mHubRequestUuid;
    }

    public int getmRequestStatusCode() {
        return mRequestStatusCode;
    }

    public void setRequestShortSerialId(String requestShortSerialId) {
        this.requestShortSerialId = requestShortSerialId;
    }

    public void setmAgreementSerialId(String mAgreementSerialId) {
        this.mAgreementSerialId = mAgreementSerialId;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setmHubRequestUuid(String mHubRequestUuid) {
        this.mHubRequestUuid = mHubRequestUuid;
    }

    public void setmRequestStatusCode(int mRequestStatusCode) {
        this.mRequestStatusCode = mRequestStatusCode;
    }
}

/*
 * Request body holding a status code for a credit request, together with its hub request UUID,
 * agreement serial id and device id. The constructor fills all four fields, and the setters let a
 * caller change any of them before serialization.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditRequest {


    /**
     * Named values of the same int type as mRequestStatusCode, which can be passed to the
     * constructor or to setmRequestStatusCode.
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

    /**
     * Parameter order differs from the field order: agreement id, device id, hub UUID, then status
     * code.
     */
    public CreditRequest(String agreementSerialId, String deviceId, String hubRequestUuid, int requestStatusCode) {
        mAgreementSerialId = agreementSerialId;
        mDeviceId = deviceId;
        mHubRequestUuid = hubRequestUuid;
        mRequestStatusCode = requestStatusCode;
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

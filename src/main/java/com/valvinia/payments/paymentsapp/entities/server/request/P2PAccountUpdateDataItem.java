/*
 * Request body for updating one account entry by payment-mean serial id, with a label and the two
 * switches sent as int values rather than booleans. The constructor sets these four fields, and
 * only the serial id has a getter.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2PAccountUpdateDataItem implements DefaultRestBody {
    @SerializedName("eventActivityTypeCode")
    @Expose
    private int mEventActivityTypeCode = 2;
    @SerializedName("paymentMeanSerialId")
    @Expose
    private String mPaymentMeanSerialId;
    @SerializedName("accountLabel")
    @Expose
    private String mAccountLabel;
    @SerializedName("automaticActionExecutionSwitch")
    @Expose
    private int mAutomaticActionExecutionSwitch;
    @SerializedName("defaultInformationTypeSwitch")
    @Expose
    private int mDefaultInformationTypeSwitch;

    public P2PAccountUpdateDataItem(String paymentMeanSerialId, String accountLabel, int automaticActionExecutionSwitch, int defaultInformationTypeSwitch) {
        mPaymentMeanSerialId = paymentMeanSerialId;
        mAccountLabel = accountLabel;
        mAutomaticActionExecutionSwitch = automaticActionExecutionSwitch;
        mDefaultInformationTypeSwitch = defaultInformationTypeSwitch;
    }

    public String getPaymentMeanSerialId(){
        return mPaymentMeanSerialId;
    }
}

/*
 * Request body naming a payment mean by serial id and carrying the current password. The
 * constructor takes the password first and the serial id second, the reverse of the field order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteRequestData implements DefaultRestBody {
    @SerializedName("paymentMeanSerialId")
    @Expose
    private String mPaymentMeanSerialId;
    @SerializedName("currentPassword")
    @Expose
    private String mCurrentPassword;

    public DeleteRequestData(String currentPassword, String paymentMeanSerialId) {
        mCurrentPassword = currentPassword;
        mPaymentMeanSerialId = paymentMeanSerialId;
    }
}

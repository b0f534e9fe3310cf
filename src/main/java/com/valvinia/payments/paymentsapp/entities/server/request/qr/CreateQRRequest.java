/*
 * Request body for creating a QR request of a given amount, holding currency, amount, description,
 * the payment mean serial id and an event serial id. The constructor sets every value, and Gson
 * reads them back only when serializing, since the class has no getters.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.qr;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateQRRequest implements DefaultRestBody{

    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("paymentMeanSerialId")
    private String paymentMeanSerialId;

    @Expose
    @SerializedName("requestAmount")
    private double requestAmount;

    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;

    /**
     * The amount is the last parameter even though its field comes before the event id, so a
     * positional call must pass the event id fourth.
     */
    public CreateQRRequest(int currencyTypeCode, String requestSubjectDescription, String paymentMeanSerialId, String eventSerialId, double requestAmount) {
        this.currencyTypeCode = currencyTypeCode;
        this.requestSubjectDescription = requestSubjectDescription;
        this.paymentMeanSerialId = paymentMeanSerialId;
        this.eventSerialId = eventSerialId;
        this.requestAmount = requestAmount;
    }
}

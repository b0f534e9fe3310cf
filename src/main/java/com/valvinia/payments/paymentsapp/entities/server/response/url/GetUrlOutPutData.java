/*
 * Response model whose one field is filled from the JSON key paymentPageURLAddress; if the key is
 * missing, the getter returns null.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.url;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUrlOutPutData extends DefaultRestEntity {

    @Expose
    @SerializedName("paymentPageURLAddress")
    private String paymentPageURLAddress;

   public String getPaymentPageURLAddress() {
            return paymentPageURLAddress;
        }
}

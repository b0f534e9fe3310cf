/*
 * Request body with a single status code field fixed at 3 and no constructor argument or setter,
 * so every instance serializes the same value.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.coupons;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateCouponStatusRequest implements DefaultRestBody {

    @Expose
    @SerializedName("couponStatusCode")
    private int couponStatusCode = 3;
}

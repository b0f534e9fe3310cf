package com.valvinia.payments.paymentsapp.entities.server.request.coupons;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * The status code is fixed at 3 for every instance, since there is no constructor or setter to
 * change it.
 */
public class UpdateCouponStatusRequest implements DefaultRestBody {

    @a
    @c("couponStatusCode")
    private int couponStatusCode = 3;
}

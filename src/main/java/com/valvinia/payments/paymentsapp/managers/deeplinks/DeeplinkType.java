/*
 * Names each kind of deep link with the path that selects it. fromPath matches a path against
 * these by exact, case-sensitive equals.
 */
package com.valvinia.payments.paymentsapp.managers.deeplinks;

import android.text.TextUtils;

public enum DeeplinkType {
    SHOW_COUPON("coupon-info"),
    GO_QR_INFO("qr-info"),
    SHOW_EVENT_INFO("share-info"),
    SHOW_TRANSACTION_INFO("transaction-info"),
    DONATE("donate"),
    TRANSFER("transfer"),
    REQUEST("request"),
    CREATE_GROUP("create-group"),
    INSTITUTION_INFO("institution-info"),
    BIT_COM("bitcom-info"),
    CONSENT("consent-info"),
    BITCARD("bitcard-info"),
    TAP_TO_PAY("TapToPay"),
    GO_HOME(null);

    public String path;

    DeeplinkType(String path) {
        this.path = path;
    }

    // An empty path maps to GO_HOME, an unknown one to null
    static DeeplinkType fromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Checks constants in declaration order: "donate" returns DONATE, while "Donate"
            // matches nothing. GO_HOME's null path never equals a non-empty string.
            for (DeeplinkType type : DeeplinkType.values()) {
                if (path.equals(type.path)) {
                    return type;
                }
            }
            return null;
        } else {
            return GO_HOME;
        }
    }
}

/*
 * Maps integer codes to display methods for event and individual transfers or requests, each split
 * by recipient and payer.
 */
package com.valvinia.payments.paymentsapp.entities.app.enums;

public enum DisplayMethodCode {
    UNKNOWN(-1),
    EVENT_REQUEST_RECIPIENT(3),
    EVENT_REQUEST_PAYER(4),
    INDIVIDUAL_TRANSFER_RECIPIENT(5),
    INDIVIDUAL_TRANSFER_PAYER(6),
    INDIVIDUAL_REQUEST_RECIPIENT(7),
    INDIVIDUAL_REQUEST_PAYER(8);


    /**
     * Scans every constant in turn. An id with no match, such as 0 or 9, yields UNKNOWN rather
     * than null, and so does -1.
     */
    public static DisplayMethodCode parse(int id) {
        for (DisplayMethodCode value : DisplayMethodCode.values()) {
            if (value.getValue() == id) {
                return value;
            }
        }
        return DisplayMethodCode.UNKNOWN;
    }

    private int value;


    public int getValue() {
        return this.value;
    }

    private DisplayMethodCode(int value) {
        this.value = value;
    }
}

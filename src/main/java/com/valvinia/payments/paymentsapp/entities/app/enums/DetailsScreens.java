/*
 * Lists the registration detail screens, each tagged with a page number spaced by tens from 0 to
 * 70. A static map, filled once when the enum class initializes, resolves a page number back to
 * its screen.
 */
package com.valvinia.payments.paymentsapp.entities.app.enums;

import java.util.HashMap;
import java.util.Map;

public enum DetailsScreens {
    PHONE_NUMBER(0),
    OTP(10),
    PRIVATE_DETAILS(20),
    PIN_CODE(30),
    PIN_CODE_VERIFY(40),
    CREDIT_CARD(50),
    BANK_ACCOUNT(60),
    DONE_REGISTRATION(70);

    public static final String OBJECT_ID = "details_screen_details";

    int mPageNumber;

    static Map<Integer, DetailsScreens> sIdToDetailsScreenMap = new HashMap<>();

    static {
        for (DetailsScreens screen : values()) {
            sIdToDetailsScreenMap.put(screen.getPageNumber(), screen);
        }
    }

    DetailsScreens(int pageNumber) {
        mPageNumber = pageNumber;
    }

    /**
     * Returns null for any number that is not one of the listed page numbers, such as 15 or 80.
     */
    public static DetailsScreens fromId(int id) {
        return sIdToDetailsScreenMap.get(id);
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}

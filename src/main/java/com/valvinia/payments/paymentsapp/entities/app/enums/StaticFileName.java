/*
 * Pairs each static file constant with the fixed name string that getName returns. For example,
 * FAQ gives "faq-android".
 */
package com.valvinia.payments.paymentsapp.entities.app.enums;

public enum StaticFileName {
    Mutual("p2p-mutual"),
    Regulation("411-regulation"),
    AndroidStaticFile("p2p-android"),
    DonationsStaticFile("p2p-donations"),
    NeemaStaticFile("neema"),
    FAQ("faq-android");

    String mName;

    StaticFileName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}

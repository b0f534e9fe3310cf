/*
 * Holds a phone number prefix string and a type code, exposed read-only through getters.
 */
package com.valvinia.payments.contactsloader.models;

public class PhoneNumberPrefix {

    int phoneType;

    String phoneNumberPrefix;

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public int getPhoneType() {
        return phoneType;
    }
}

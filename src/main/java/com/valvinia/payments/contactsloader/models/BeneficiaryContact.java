/*
 * Holds a beneficiary's phone prefix and number, with a counter and a timestamp read through
 * getters.
 */
package com.valvinia.payments.contactsloader.models;

public class BeneficiaryContact {

    String phoneNumberPrefix;

    String phoneNumber;

    int actionsQuantityTotal;

    String executingUpdatingTimestamp;

    public BeneficiaryContact(String phoneNumberPrefix, String phonePhone){
        this.phoneNumberPrefix = phoneNumberPrefix;
        this.phoneNumber = phonePhone;
    }

    public int getmActionsQuantityTotal() { return actionsQuantityTotal; }

    public String getmExecutingUpdatingTimestamp() { return executingUpdatingTimestamp; }

    public String getmPhoneNumber() {
        return phoneNumber;
    }

    public String getmPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    /**
     * Parses prefix and number joined into one int, so 050 and 1234567 give 501234567. Null parts,
     * non-digits or values beyond int range give -1.
     */
    @Override
    public int hashCode() {
        try {
            return Integer.parseInt(phoneNumberPrefix + phoneNumber);
        }catch (Exception e){
            return -1;
        }
    }

}

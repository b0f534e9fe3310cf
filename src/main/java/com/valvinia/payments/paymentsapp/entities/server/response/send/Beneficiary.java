/*
 * Gson-mapped response that carries a list of phone number prefixes and a list of recent
 * beneficiary contacts, each read through a getter that returns the stored list itself, and lets
 * the app append contacts locally.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.send;

import com.valvinia.payments.contactsloader.models.BeneficiaryContact;
import com.valvinia.payments.contactsloader.models.PhoneNumberPrefix;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Beneficiary extends DefaultRestEntity {
    @SerializedName("phoneNumberPrefixList")
    List<PhoneNumberPrefix> mPhoneNumberPerfixList;
    @SerializedName("p2pRecentBeneficiaryDataList")
    List<BeneficiaryContact> mBeneficiaryContactList;


    /**
     * Creates the list on first use because Gson leaves the field null when the JSON has no
     * contact key, so a local add works even on an empty response; the prefix list gets no such
     * treatment and its getter can still return null.
     */
    public void addBeneficiaryContact(String name, String phoneNumber){
        if(mBeneficiaryContactList == null){
            mBeneficiaryContactList = new ArrayList<>();
        }
        mBeneficiaryContactList.add(new BeneficiaryContact(name, phoneNumber));
    }

    public List<BeneficiaryContact> getmBeneficiaryContactList() {
        return mBeneficiaryContactList;
    }

    public List<PhoneNumberPrefix> getmPhoneNumberPerfixList() {
        return mPhoneNumberPerfixList;
    }

}

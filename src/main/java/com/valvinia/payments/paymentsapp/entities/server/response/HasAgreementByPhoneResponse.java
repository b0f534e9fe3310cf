/*
 * Response telling whether a phone number has an active agreement, along with the party's first
 * and last names, read by Gson into private fields behind getters.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HasAgreementByPhoneResponse extends DefaultRestEntity {

    /**
     * Mapped from activeAgreementExistenceSwitch. A response missing that key leaves it false, so
     * isValidAgreement reports no agreement.
     */
    @Expose
    @SerializedName("activeAgreementExistenceSwitch")
    private boolean mHasValidAgreement;

	@Expose
	@SerializedName("partyFirstName")
	private String mFirstName;

	@Expose
	@SerializedName("partyLastName")
	private String mLastName;

	public String getFirstName() {
		return mFirstName;
	}

    public String getLastName() {
        return mLastName;
    }

    public boolean isValidAgreement() {
        return mHasValidAgreement;
    }
}

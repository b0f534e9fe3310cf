package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * Result of looking up an agreement by phone number, with the party's name.
 */
public class HasAgreementByPhoneResponse extends DefaultRestEntity {

    /**
     * Maps the server's existence switch; false when the field is missing.
     */
    @a
    @c("activeAgreementExistenceSwitch")
    private boolean mHasValidAgreement;

	@a
	@c("partyFirstName")
	private String mFirstName;

	@a
	@c("partyLastName")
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

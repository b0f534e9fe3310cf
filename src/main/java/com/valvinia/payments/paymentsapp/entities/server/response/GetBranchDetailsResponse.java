package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * Branch lookup result; a negative branch number signals that the branch was not found.
 */
public class GetBranchDetailsResponse extends DefaultRestEntity {

	@c("branchNumber")
	@a
	private int branchNumber;

	@c("branchName")
	@a
	private String branchName;

	public String getBranchName() {
		return branchName;
	}

	public int getBranchNumber() {
		return branchNumber;
	}

	/**
	 * Zero counts as an existing branch; only negative numbers mean it is absent.
	 */
	public boolean isBranchExists() {
		return this.branchNumber >= 0;
	}

}

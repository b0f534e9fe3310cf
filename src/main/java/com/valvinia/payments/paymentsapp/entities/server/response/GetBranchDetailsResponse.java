/*
 * Carries the branch number and name returned for a branch lookup, on top of the common
 * DefaultRestEntity fields.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBranchDetailsResponse extends DefaultRestEntity {

	@SerializedName("branchNumber")
	@Expose
	private int branchNumber;

	@SerializedName("branchName")
	@Expose
	private String branchName;

	public String getBranchName() {
		return branchName;
	}

	public int getBranchNumber() {
		return branchNumber;
	}

	/**
	 * Any non-negative number counts as found, including 0, so a response without branchNumber
	 * also reports true; only a negative number reports a missing branch.
	 */
	public boolean isBranchExists() {
		return this.branchNumber >= 0;
	}

}

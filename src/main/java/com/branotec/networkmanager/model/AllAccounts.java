/*
 * Holds one account's descriptive data as mutable strings and flags, written through setters and
 * read through getters. Values are stored and returned unchanged, with no validation or
 * derivation, so callers decide their format. The two quick-glance flags start false, while every
 * other field starts null until it is set.
 */
package com.branotec.networkmanager.model;

public class AllAccounts {
	private String accountNumber;
	private String bankNumber;
	private String branchNumber;
	private String accountAgreementOpeningDate;
	/**
	 * Stored separately from branchNumber and accountNumber. Nothing here builds it from them, so
	 * it holds whatever setBranchNumberaccountNumber was given.
	 */
	private String branchNumberaccountNumber;
	private String extendedBankNumber;
	private String partyAccountInvolvementCode;
	private String branchTypeCode;
	private String metegDoarNet;
	private String serviceAuthorizationDesc;
	private String accountDealDate;
	private String accountClosingReasonCode;
	private String genderCode;
	private String accountUpdateDate;
	private String partyPreferredIndication;
	private String kodHarshaatPeilu;
	private String mymailEntitlementSwitch;
	private String productLabel;
	/**
	 * Boxed Boolean, so it stays null until setDefaultSwitch runs and getDefaultSwitch can return
	 * null. Unboxing that result into a boolean then throws NullPointerException.
	 */
	private Boolean defaultSwitch;
	/**
	 * Primitive flags default to false and can never be null, unlike defaultSwitch.
	 */
	private boolean registeredToQuickGlance = false;
	private boolean currentQuickGlanceStatus = false;

	public String getAccountNumber(){
		return this.accountNumber;
	}
	
	public String getBankNumber(){
		return this.bankNumber;
	}
	
	public String getBranchNumber(){
		return this.branchNumber;
	}
	
	public String getBranchNumberaccountNumber(){
		return this.branchNumberaccountNumber;
	}
	
	public boolean getCurrentQuickGlanceStatus(){ return this.currentQuickGlanceStatus;	}

	public Boolean getDefaultSwitch(){
		return this.defaultSwitch;
	}

	public String getExtendedBankNumber(){
		return this.extendedBankNumber;
	}
	
	public String getGenderCode() {
        return genderCode;
    }
	
	public String getPartyAccountInvolvementCode(){
		return partyAccountInvolvementCode;
	}
	
	public String getProductLabel(){
        return productLabel;
    }
	
	public boolean getRegisteredToQuickGlance(){
        return registeredToQuickGlance;
    }

	public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBranchNumberaccountNumber(String number) {
        this.branchNumberaccountNumber = number;
    }
	
	/**
	 * The parameter is a Boolean but the field is primitive, so the argument is unboxed. Passing
	 * null throws NullPointerException and leaves the flag unchanged.
	 */
	public void setCurrentQuickGlanceStatus(Boolean currentQuickGlanceStatus) {
        this.currentQuickGlanceStatus = currentQuickGlanceStatus;
    }

	public void setDefaultSwitch(Boolean defaultSwitch) {
		this.defaultSwitch = defaultSwitch;
	}

    public void setExtendedBankNumber(String extendedBankNumber) {
        this.extendedBankNumber = extendedBankNumber;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public void setPartyAccountInvolvementCode(String partyAccountInvolvementCode) {
        this.partyAccountInvolvementCode = partyAccountInvolvementCode;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    /**
     * Uses the same unboxing as setCurrentQuickGlanceStatus: a null argument throws
     * NullPointerException instead of clearing the flag.
     */
    public void setRegisteredToQuickGlance(Boolean registeredToQuickGlance){
        this.registeredToQuickGlance = registeredToQuickGlance;
    }
}

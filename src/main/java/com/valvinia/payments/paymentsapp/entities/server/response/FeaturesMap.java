package com.valvinia.payments.paymentsapp.entities.server.response;

import q2.i.d.y.a;
import q2.i.d.y.c;

/**
 * Feature switches filled by name from RoutingRespond.getFeaturesMap, which sets the public field
 * whose name matches each feature, so renaming a field or making it non-public silently stops that
 * switch from ever being set.
 */
public class FeaturesMap {

	/**
	 * A flag absent from the response keeps its initializer: false for most, but teamMember is
	 * explicitly false and bitTransfer stays true.
	 */
	@c("loanOrder")
	@a
	public boolean loanOrder;

	@c("wallet")
	@a
	public boolean wallet;

	@c("varietykey")
	@a
	public boolean varietykey;

	@c("showAppUpdate")
	@a
	public boolean showAppUpdate;

	@c("avoidUnlockToPay")
	@a
	public boolean avoidUnlockToPay;

	@c("teamMember")
	@a
	public boolean teamMember = false;

	@c("bitCardIssue")
	@a
	public boolean bitCardIssue;

	@c("bitCardExpenses")
	@a
	public boolean bitCardExpenses;

	/**
	 * The annotation key starts with a capital letter while the field does not, so the reflective
	 * lookup by feature name only matches the field name "errAccount".
	 */
	@c("ErrAccount")
	@a
	public boolean errAccount;

	@c("isBitgovEnabled")
	@a
	public boolean isBitgovEnabled;

	@c("groups")
	@a
	public boolean groups;

	/**
	 * Defaults to true, so bitTransfer stays enabled unless a feature entry explicitly turns it
	 * off.
	 */
	@c("bitTransfer")
	@a
	public boolean bitTransfer = true;

	@c("marketPlace")
	@a
	public boolean marketPlace;

	@c("shouldShowEmailSkipButton")
	@a
	public boolean shouldShowEmailSkipButton;

	@c("transactionsCompletedPaigingEnabled")
	@a
	public boolean transactionsCompletedPaigingEnabled;

	@c("ddMandate")
	@a
	public boolean ddMandate;

	@c("independenceDay")
	@a
	public boolean independenceDay;

	@c("bitGov")
	@a
	public boolean bitGov;

	@c("unknownContact")
	@a
	public boolean unknownContact;

	/**
	 * Reflection matches this exact spelling; the getter and setter use different capitalisation
	 * but do not change the field name.
	 */
	@c("fingerprintuseAndroidId")
	@a
	public boolean fingerprintuseAndroidId;

	@c("insertIO")
	@a
	public boolean insertIO;

	@c("touchIdEnabled")
	@a
	public boolean touchIdEnabled;

	@c("bitRequest")
	@a
	public boolean bitRequest;

	@c("externalQr")
	@a
	public boolean externalQr;

	@c("qr")
	@a
	public boolean qr;

	@c("bitCom")
	@a
	public boolean bitCom;

	@c("consent")
	@a
	public boolean consent;

	@c("bitCardRequest")
	@a
	public boolean bitCardRequest;

	@c("depositNow")
	@a
	public boolean depositNow;

	@c("invalidCreditCard")
	@a
	public boolean invalidCreditCard;

	@c("supportMultipleBankAccounts")
	@a
	public boolean supportMultipleBankAccounts;

	@c("paymentLimitsEnabled")
	@a
	public boolean paymentLimitsEnabled;

	@c("isOnboardingRequired")
	@a
	public boolean isOnboardingRequired;

	@c("recentBeneficiariesEnabled")
	@a
	public boolean recentBeneficiariesEnabled;

	public boolean avoidUnlockToPay() {
		return avoidUnlockToPay;
	}

	public boolean bitCardExpenses() {
		return bitCardExpenses;
	}

	public boolean bitCardIssue() {
		return bitCardIssue;
	}

	public boolean bitCardRequest() {
		return bitCardRequest;
	}

	public boolean isBitCom() {
		return bitCom;
	}

	public boolean isBitGov() {
		return bitGov;
	}

	public boolean isBitRequest() {
		return bitRequest;
	}

	public boolean isBitTransfer() {
		return bitTransfer;
	}

	public boolean isBitgovEnabled() {
		return isBitgovEnabled;
	}

	public boolean isConsent() {
		return consent;
	}

	public boolean isDdMandate() {
		return ddMandate;
	}

	public boolean isDepositNow() {
		return depositNow;
	}

	public boolean isErrAccount() {
		return errAccount;
	}

	public boolean isExternalQr() {
		return externalQr;
	}

	public boolean isFingerprintUseAndroidId() {
		return fingerprintuseAndroidId;
	}

	public boolean isGroups() {
		return groups;
	}

	public boolean isIndependenceDay() {
		return independenceDay;
	}

	public boolean isInsertIO() {
		return insertIO;
	}

	public boolean isInvalidCreditCard() {
		return invalidCreditCard;
	}

	public boolean isOnboardingRequired() {
		return isOnboardingRequired;
	}

	public boolean isPaymentLimitsEnabled() {
		return paymentLimitsEnabled;
	}

	public boolean isQr() {
		return qr;
	}

	public boolean isRecentBeneficiariesEnabled() {
		return recentBeneficiariesEnabled;
	}

	public boolean isSupportMultipleBankAccounts() {
		return supportMultipleBankAccounts;
	}

	/**
	 * Reads the teamMember field; the method name differs from the field name.
	 */
	public boolean isTeamMemberAllowed() {
		return teamMember;
	}

	public boolean isTouchIdEnabled() {
		return touchIdEnabled;
	}

	public boolean isTransactionsCompletedPaigingEnabled() {
		return transactionsCompletedPaigingEnabled;
	}

	public boolean isVarietykey() {
		return varietykey;
	}

	public void setBitRequest(boolean bitRequest) {
		this.bitRequest = bitRequest;
	}

	public void setDepositNow(boolean depositNow) {
		this.depositNow = depositNow;
	}

	public void setErrAccount(boolean errAccount) {
		this.errAccount = errAccount;
	}

	public void setExternalQr(boolean externalQr) {
		this.externalQr = externalQr;
	}

	public void setFingerprintuseAndroidId(boolean fingerprintuseAndroidId) {
		this.fingerprintuseAndroidId = fingerprintuseAndroidId;
	}

	public void setGroups(boolean groups) {
		this.groups = groups;
	}

	public void setIndependenceDay(boolean independenceDay) {
		this.independenceDay = independenceDay;
	}

	public void setInsertIO(boolean insertIO) {
		this.insertIO = insertIO;
	}

	public void setPaymentLimitsEnabled(boolean paymentLimitsEnabled) {
		this.paymentLimitsEnabled = paymentLimitsEnabled;
	}

	public void setQr(boolean qr) {
		this.qr = qr;
	}

	public void setRecentBeneficiariesEnabled(boolean recentBeneficiariesEnabled) {
		this.recentBeneficiariesEnabled = recentBeneficiariesEnabled;
	}

	public void setSupportMultipleBankAccounts(boolean supportMultipleBankAccounts) {
		this.supportMultipleBankAccounts = supportMultipleBankAccounts;
	}

	public void setTouchIdEnabled(boolean touchIdEnabled) {
		this.touchIdEnabled = touchIdEnabled;
	}

	public void setTransactionsCompletedPaigingEnabled(boolean transactionsCompletedPaigingEnabled) {
		this.transactionsCompletedPaigingEnabled = transactionsCompletedPaigingEnabled;
	}

	public void setVarietykey(boolean varietykey) {
		this.varietykey = varietykey;
	}

	public boolean shouldShowEmailSkipButton() {
		return shouldShowEmailSkipButton;
	}

	public boolean showAppUpdate() {
		return showAppUpdate;
	}

	/**
	 * Reads the unknownContact field.
	 */
	public boolean unknownContactAllowed() {
		return unknownContact;
	}

	public boolean wallet() {
		return wallet;
	}

}

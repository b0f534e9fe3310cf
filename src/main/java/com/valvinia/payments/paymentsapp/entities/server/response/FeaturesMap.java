/*
 * Holds one boolean switch per named server feature, filled either by Gson from a JSON object
 * keyed by the serialized names or by RoutingRespond.getFeaturesMap, which finds each public field
 * by its Java name through reflection and sets it. Because that lookup goes by name, each field's
 * Java name, public visibility and boolean type are part of the contract. Renaming a field
 * silently stops it from being set, since the reflective loop swallows lookup failures. Callers
 * read the switches through accessors, and a switch the server never mentions keeps its field
 * initializer.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturesMap {

	@SerializedName("loanOrder")
	@Expose
	public boolean loanOrder;

	@SerializedName("wallet")
	@Expose
	public boolean wallet;

	@SerializedName("varietykey")
	@Expose
	public boolean varietykey;

	@SerializedName("showAppUpdate")
	@Expose
	public boolean showAppUpdate;

	@SerializedName("avoidUnlockToPay")
	@Expose
	public boolean avoidUnlockToPay;

	/**
	 * Explicitly false, the same as the Java default, so a response that omits this feature leaves
	 * it off; it is read through isTeamMemberAllowed.
	 */
	@SerializedName("teamMember")
	@Expose
	public boolean teamMember = false;

	@SerializedName("bitCardIssue")
	@Expose
	public boolean bitCardIssue;

	@SerializedName("bitCardExpenses")
	@Expose
	public boolean bitCardExpenses;

	/**
	 * The JSON key is capitalized while the Java field is not. Gson matches ErrAccount, but the
	 * reflective fill in RoutingRespond matches only a feature named errAccount, because
	 * Class.getField is case-sensitive.
	 */
	@SerializedName("ErrAccount")
	@Expose
	public boolean errAccount;

	/**
	 * Independent of the bitGov field below; each has its own key and accessor (isBitgovEnabled
	 * and isBitGov).
	 */
	@SerializedName("isBitgovEnabled")
	@Expose
	public boolean isBitgovEnabled;

	@SerializedName("groups")
	@Expose
	public boolean groups;

	/**
	 * The only switch that starts true. If neither the JSON nor the feature list mentions
	 * bitTransfer, isBitTransfer still reports true, as long as the object was built through the
	 * no-argument constructor, as getFeaturesMap does.
	 */
	@SerializedName("bitTransfer")
	@Expose
	public boolean bitTransfer = true;

	@SerializedName("marketPlace")
	@Expose
	public boolean marketPlace;

	@SerializedName("shouldShowEmailSkipButton")
	@Expose
	public boolean shouldShowEmailSkipButton;

	@SerializedName("transactionsCompletedPaigingEnabled")
	@Expose
	public boolean transactionsCompletedPaigingEnabled;

	@SerializedName("ddMandate")
	@Expose
	public boolean ddMandate;

	@SerializedName("independenceDay")
	@Expose
	public boolean independenceDay;

	@SerializedName("bitGov")
	@Expose
	public boolean bitGov;

	@SerializedName("unknownContact")
	@Expose
	public boolean unknownContact;

	@SerializedName("fingerprintuseAndroidId")
	@Expose
	public boolean fingerprintuseAndroidId;

	@SerializedName("insertIO")
	@Expose
	public boolean insertIO;

	@SerializedName("touchIdEnabled")
	@Expose
	public boolean touchIdEnabled;

	@SerializedName("bitRequest")
	@Expose
	public boolean bitRequest;

	@SerializedName("externalQr")
	@Expose
	public boolean externalQr;

	@SerializedName("qr")
	@Expose
	public boolean qr;

	@SerializedName("bitCom")
	@Expose
	public boolean bitCom;

	@SerializedName("consent")
	@Expose
	public boolean consent;

	@SerializedName("bitCardRequest")
	@Expose
	public boolean bitCardRequest;

	@SerializedName("depositNow")
	@Expose
	public boolean depositNow;

	@SerializedName("invalidCreditCard")
	@Expose
	public boolean invalidCreditCard;

	@SerializedName("supportMultipleBankAccounts")
	@Expose
	public boolean supportMultipleBankAccounts;

	@SerializedName("paymentLimitsEnabled")
	@Expose
	public boolean paymentLimitsEnabled;

	@SerializedName("isOnboardingRequired")
	@Expose
	public boolean isOnboardingRequired;

	@SerializedName("recentBeneficiariesEnabled")
	@Expose
	public boolean recentBeneficiariesEnabled;

	/**
	 * Accessors return the raw field with no extra logic. Some use the is prefix and some use the
	 * bare feature name, so a method name does not always match its field.
	 */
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

	/**
	 * The accessor capitalizes Use while the field and setter do not; the reflective lookup needs
	 * the field name.
	 */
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
	 * Returns the teamMember switch. The method name differs from the field, and the field name is
	 * the one the reflective fill depends on.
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

	/**
	 * Only some switches have setters; the rest change only through Gson or the reflective fill in
	 * RoutingRespond.
	 */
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

	public boolean unknownContactAllowed() {
		return unknownContact;
	}

	public boolean wallet() {
		return wallet;
	}

}

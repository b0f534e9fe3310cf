/*
 * Holds the agreement and registration details that the server returns at login. Gson annotations
 * map each JSON key to a field, and the class carries these details between Android components as
 * a Parcelable. Beyond plain getters, it derives views from the raw data. The accounts list is
 * copied with default entries moved to the front, then turned into BankAccount models that take
 * bank logos from StaticFileStore and a formatted account string from the PaymentsApp resources.
 * getLoginPage picks the next registration screen from null fields and existence switches.
 * writeToParcel and the Parcel constructor share one fixed field order, so each must change
 * together with the other.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.entities.app.enums.DetailsScreens;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgreementDetailsResponse extends DefaultRestEntity implements Parcelable {
    public static final String OBJECT_ID = "agreement_details_response_object";
    @Expose
    @SerializedName("agreementSerialId")
    private String agreementSerialId;
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName("plasticCardDetailsExistenceSwitch")
    private int plasticCardDetailsExistenceSwitch;
    @Expose
    @SerializedName("accountDetailsExistenceSwitch")
    private int accountDetailsExistenceSwitch;
    @Expose
    @SerializedName("creditCards")
    private List<P2pAgreementCardDetailsDataItem> creditCards;
    @Expose
    @SerializedName("currentPasswordExistenceSwitch")
    private int currentPasswordExistenceSwitch;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName("phoneDetailsExistenceSwitch")
    private int phoneDetailsExistenceSwitch;
    @Expose
    @SerializedName("deviceId")
    private String deviceId;
    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;
    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("customerDetailsExistenceSwitch")
    private int customerDetailsExistenceSwitch;
    @Expose
    @SerializedName("accounts")
    private ArrayList<P2pAgreementAccountDeailsDataItem> accounts;
    @Expose
    @SerializedName("contactsQuantity")
    private int contactsQuantity;
    @SerializedName("contactsQuantityExistenceSwitch")
    private boolean contactsQuantityExistenceSwitch;
    @SerializedName("supportedEntityIdExistenceSwitch")
    private boolean supportedEntityIdExistenceSwitch;
    @Expose
    @SerializedName("insertDeviceId")
    private String insertDeviceId;
    @Expose
    @SerializedName("notificationApprovalSwitch")
    private boolean notificationApprovalSwitch;
    @Expose
    @SerializedName("legalAgreementApprovalIndication")
    public boolean legalAgreementApprovalIndication;
    @Expose
    @SerializedName("notificationToken")
    private String notificationToken;
    @Expose
    @SerializedName("walletId")
    private String walletId;

    /**
     * Boxed, so it stays null when the server omits it. writeToParcel writes null as false, and
     * after a parcel round trip it is never null again.
     */
    @Expose
    @SerializedName("delayedTokenExistenceSwitch")
    private Boolean delayedTokenExistenceSwitch;

    /**
     * Defaults to null, and a null value survives a parcel round trip.
     */
    @Expose
    @SerializedName("digitizedCardId")
    private Long digitizedCardId = null;

    @Expose
    @SerializedName("customerBitcardExistenceSwitch")
    private boolean customerBitcardExistenceSwitch;

    @Expose
    @SerializedName("bitcardUsedInBitSwitch")
    private boolean bitcardUsedInBitSwitch;

    @Expose
    @SerializedName("bitCardSuffix")
    private String bitcardSuffix;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("teamMember")
    private int teamMember;

    @Expose
    @SerializedName("textTag")
    private String textTag;

    @Expose
    @SerializedName("activeNfcSwitch")
    private int activeNfcSwitch;

    @Expose
    @SerializedName("lockedDeviceSwitch")
    private int lockedDeviceSwitch;

    @Expose
    @SerializedName("bitDefaultWalletSwitch")
    private boolean bitDefaultWalletSwitch;


    /**
     * Returns true as soon as one account has a bank number other than 12. A null or empty list,
     * or one where each account has bank number 12, gives false. For bank numbers [12, 12, 31],
     * the third item makes it true.
     */
    public boolean isForeignAccountExists(){
        if (this.accounts != null) {
            for( P2pAgreementAccountDeailsDataItem account : accounts){
                if (account.getBankNumber() != 12) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This builds the full BankAccount list, including resource lookups, only to check whether it
     * is empty. A null accounts list gives false.
     */
    public boolean hasBankAccounts() {
        return getBankAccounts().size() != 0;
    }

    /**
     * Builds the full BankAccount list and returns true once any account's state is not disabled.
     * Each BankAccount is built with the item's getStatus, which reports VERIFIED for a missing
     * status, so an account with no status is judged by VERIFIED's isAccountDisabled.
     */
    public boolean hasVerifiedBankAccounts() {
        ArrayList<BankAccount> bankAccounts = getBankAccounts();
        if (bankAccounts.size() == 0) {
            return false;
        }

        for (BankAccount bankAccount : bankAccounts) {
            if (!bankAccount.getState().isAccountDisabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts disabled accounts and compares the count with the total, so it is true only when
     * there is at least one account and every one is disabled. Three of three disabled gives true,
     * two of three gives false, and an empty list gives false rather than the vacuous true.
     */
    public boolean areAllBankAccountsUnverified() {
        ArrayList<BankAccount> bankAccounts = getBankAccounts();
        if (bankAccounts.size() == 0) {
            return false;
        }

        int unverifiedCounter = 0;

        for (BankAccount bankAccount : bankAccounts) {
            if (bankAccount.getState().isAccountDisabled()) {
                unverifiedCounter++;
            }
        }

        return bankAccounts.size() == unverifiedCounter;
    }

    public int getAccountDetailsExistenceSwitch() {
        return accountDetailsExistenceSwitch;
    }

    public int getActiveNfcSwitch() {
        return activeNfcSwitch;
    }

    /**
     * Returns a new list, so callers may reorder or trim it without touching the accounts field; a
     * null field gives an empty list rather than null.
     */
    public ArrayList<P2pAgreementAccountDeailsDataItem> getAgreementBankAccounts() {
        if (accounts == null) {
            return new ArrayList<P2pAgreementAccountDeailsDataItem>();
        }
        ArrayList<P2pAgreementAccountDeailsDataItem> sortedList = new ArrayList<P2pAgreementAccountDeailsDataItem>(accounts);
        // Each item flagged as default is removed at its index in the original list and reinserted
        // at the front. For [A, B, C] with B flagged, index 1 is removed to give [A, C], then B is
        // added at 0 to give [B, A, C]. indexOf relies on equals, which matches on
        // paymentMeanSerialId.
        for(P2pAgreementAccountDeailsDataItem item : accounts){
            if(item.isDefaultInformationTypeSwitch()){
                sortedList.remove(accounts.indexOf(item));
                sortedList.add(0,item);
            }
        }
        return sortedList;
    }

    public String getAgreementSerialId() {
        return agreementSerialId;
    }

    /**
     * Maps each agreement account, default first, to a BankAccount in DETAILED display type. The
     * bank logo is looked up by bank number, and the account text is built from the
     * settings_bank_acount_number resource, filled with the branch number and the last three
     * account digits. It needs the PaymentsApp instance and StaticFileStore ready, and it rebuilds
     * the whole list on each call, so hasBankAccounts and the other checks that call it repeat
     * this work.
     */
    public ArrayList<BankAccount> getBankAccounts() {
        ArrayList<BankAccount> bankAccounts = new ArrayList<>();
        for(P2pAgreementAccountDeailsDataItem agreementAccount : getAgreementBankAccounts()){
            BankAccount bankAccount = new BankAccount(agreementAccount.getPaymentMeanSerialId(),
                    StaticFileStore.getBankLogo(agreementAccount.getBankNumber()),
                    agreementAccount.getDisplayName(), String.format(
                    PaymentsApp.getInstance().getResources().getString(R.string.settings_bank_acount_number),
                    agreementAccount.getBranchNumber(),
                    agreementAccount.getAccountLast3Digit()), agreementAccount.getAccountLabel(),
                        agreementAccount.isDefaultInformationTypeSwitch(),
                        agreementAccount.getStatus(), BankAccount.DisplayType.DETAILED, false);
            bankAccounts.add(bankAccount);
        }
        return bankAccounts;
    }

    public String getBitcardSuffix() {
        return bitcardSuffix;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean getBitcardUsedInBitSwitch() {
        return bitcardUsedInBitSwitch;
    }

    public int getContactsQuantity() {
        return contactsQuantity;
    }

    public List<P2pAgreementCardDetailsDataItem> getCreditCards() {
        return creditCards;
    }

    public int getCurrentPasswordExistenceSwitch() {
        return currentPasswordExistenceSwitch;
    }

    public boolean getCustomerBitcardExistenceSwitch() {
        return customerBitcardExistenceSwitch;
    }

    public int getCustomerDetailsExistenceSwitch() {
        return customerDetailsExistenceSwitch;
    }

    /**
     * Returns the first account flagged as default. If none is flagged, a list of exactly one
     * account returns that account; with two or more unflagged accounts, or a null list, the
     * result is null. [A] with no flag gives A, and [A, B] with no flag gives null.
     */
    public P2pAgreementAccountDeailsDataItem getDefaultAccount() {
       if(accounts!= null){
           for (P2pAgreementAccountDeailsDataItem p2pAgreementAccountDeailsDataItem : accounts) {
               if (p2pAgreementAccountDeailsDataItem.isDefaultInformationTypeSwitch()) {
                   return p2pAgreementAccountDeailsDataItem;
               }
           }
           // fallback policy
           if (accounts.size() == 1) {
               return accounts.get(0);
           }
       }
        return null;
    }

    /**
     * Unlike getDefaultAccount, there is no single-item fallback. A null list gives null.
     */
    public P2pAgreementCardDetailsDataItem getDefaultCard() {
        if (creditCards == null) {
            return null;
        }
        for (P2pAgreementCardDetailsDataItem creditCard : creditCards) {
            if (creditCard.isDefaultInformationTypeSwitch()) {
                return creditCard;
            }
        }
        return null;
    }

    public Boolean getDelayedTokenExistenceSwitch() {
        return delayedTokenExistenceSwitch;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getDigitizedCardId() {
        return digitizedCardId;
    }

    public String getInsertDeviceId() {
        return insertDeviceId;
    }

    public int getLockedDeviceSwitch() {
        return lockedDeviceSwitch;
    }

    /**
     * Registered means a non-empty device id and a non-empty serial id.
     */
    public static boolean isRegistered(AgreementDetailsResponse mAgreementDetails) {
        // The argument is dereferenced at once, so it must not be null; TextUtils.isEmpty treats a
        // null id and an empty id alike.
        return !TextUtils.isEmpty(mAgreementDetails.getDeviceId()) && !TextUtils.isEmpty(mAgreementDetails.getAgreementSerialId());
    }

    /**
     * Checks run in a fixed order and the first unmet step wins: phone details, then customer
     * details, then password, otherwise registration is done. For example, take a response with
     * every string set, an agreement serial id that is empty, phoneDetailsExistenceSwitch 1 and
     * customerDetailsExistenceSwitch 0. The first branch is skipped and PRIVATE_DETAILS is
     * returned.
     */
    public DetailsScreens getLoginPage() {
        // The null check on the agreement serial id comes before the equals call in the same ||
        // chain, so equals is reached only for a non-null id. An empty id sends the user to
        // PHONE_NUMBER only when phoneDetailsExistenceSwitch is also 0.
        if ((this.getPhoneNumber() == null)
                || (this.getPhoneNumberPrefix() == null)
                || (this.getDeviceId() == null)
                || (this.getAgreementSerialId() == null)
                || (this.getAgreementSerialId().equals("") && this.getPhoneDetailsExistenceSwitch() == 0)) {
            return DetailsScreens.PHONE_NUMBER;

        } else if (this.getCustomerDetailsExistenceSwitch() == 0) {
            return DetailsScreens.PRIVATE_DETAILS;

        } else if (this.getCurrentPasswordExistenceSwitch() == 0) {
            return DetailsScreens.PIN_CODE;

        } else {
            return DetailsScreens.DONE_REGISTRATION;
        }
    }

    public Boolean getNotificationApprovalSwitch() {
        return notificationApprovalSwitch;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public int getPhoneDetailsExistenceSwitch() {
        return phoneDetailsExistenceSwitch;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public int getPlasticCardDetailsExistenceSwitch() {
        return plasticCardDetailsExistenceSwitch;
    }

    public String getProfileImageUrl() {
        return imageUrl;
    }

    public int getTeamMember() {
        return teamMember;
    }

    public String getTextTag() {
        return textTag;
    }

    public String getWalletId() {
        return walletId;
    }

    public boolean isBitDefaultWalletSwitch() {
        return bitDefaultWalletSwitch;
    }

    public boolean isContactsQuantityExistenceSwitch() {
        return contactsQuantityExistenceSwitch;
    }

    public boolean isLegalAgreementApprovalIndication() {
        return legalAgreementApprovalIndication;
    }

    public boolean isSupportedEntityIdExistenceSwitch() {
        return supportedEntityIdExistenceSwitch;
    }

    /**
     * Any non-zero value, negatives included, counts as a team member.
     */
    public boolean isTeamMember() {
        return teamMember != 0;
    }

    public void setAgreementSerialId(String agreementSerialId) {
        this.agreementSerialId = agreementSerialId;
    }

    public void setLegalAgreementApprovalIndication(boolean legalAgreementApprovalIndication) {
        this.legalAgreementApprovalIndication = legalAgreementApprovalIndication;
    }

    public void setSupportedEntityIdExistenceSwitch(boolean supportedEntityIdExistenceSwitch) {
        this.supportedEntityIdExistenceSwitch = supportedEntityIdExistenceSwitch;
    }


    /**
     * Writes fields in the exact order the Parcel constructor reads them. Adding, removing or
     * reordering a field in one place without the other makes every later read take the wrong
     * bytes. Booleans go out as one byte, 1 or 0. Only fields declared here are written, so
     * nothing inherited from DefaultRestEntity is carried through the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.agreementSerialId);
        dest.writeString(this.phoneNumberPrefix);
        dest.writeInt(this.plasticCardDetailsExistenceSwitch);
        dest.writeInt(this.accountDetailsExistenceSwitch);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList reads that
        // back as null, so a missing card list stays null.
        dest.writeTypedList(this.creditCards);
        dest.writeInt(this.currentPasswordExistenceSwitch);
        dest.writeString(this.partyFirstName);
        dest.writeInt(this.phoneDetailsExistenceSwitch);
        dest.writeString(this.deviceId);
        dest.writeString(this.emailAddress);
        dest.writeString(this.partyLastName);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.customerDetailsExistenceSwitch);
        dest.writeTypedList(this.accounts);
        dest.writeInt(this.contactsQuantity);
        dest.writeByte(this.contactsQuantityExistenceSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportedEntityIdExistenceSwitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.insertDeviceId);
        dest.writeByte(this.notificationApprovalSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.legalAgreementApprovalIndication ? (byte) 1 : (byte) 0);
        dest.writeString(this.notificationToken);
        dest.writeString(this.walletId);
        dest.writeByte(Boolean.TRUE.equals(this.delayedTokenExistenceSwitch) ? (byte) 1 : (byte) 0);
        dest.writeValue(this.digitizedCardId);
        dest.writeByte(this.customerBitcardExistenceSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bitcardUsedInBitSwitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.bitcardSuffix);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.teamMember);
        dest.writeString(this.textTag);
        dest.writeInt(this.activeNfcSwitch);
        dest.writeInt(this.lockedDeviceSwitch);
        dest.writeByte(this.bitDefaultWalletSwitch ? (byte) 1 : (byte) 0);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public AgreementDetailsResponse() {
    }

    /**
     * Each list is rebuilt through its item class's CREATOR into a new ArrayList. Primitive
     * booleans come back true for any non-zero byte.
     */
    protected AgreementDetailsResponse(Parcel in) {
        this.agreementSerialId = in.readString();
        this.phoneNumberPrefix = in.readString();
        this.plasticCardDetailsExistenceSwitch = in.readInt();
        this.accountDetailsExistenceSwitch = in.readInt();
        this.creditCards = in.createTypedArrayList(P2pAgreementCardDetailsDataItem.CREATOR);
        this.currentPasswordExistenceSwitch = in.readInt();
        this.partyFirstName = in.readString();
        this.phoneDetailsExistenceSwitch = in.readInt();
        this.deviceId = in.readString();
        this.emailAddress = in.readString();
        this.partyLastName = in.readString();
        this.phoneNumber = in.readString();
        this.customerDetailsExistenceSwitch = in.readInt();
        this.accounts = in.createTypedArrayList(P2pAgreementAccountDeailsDataItem.CREATOR);
        this.contactsQuantity = in.readInt();
        this.contactsQuantityExistenceSwitch = in.readByte() != 0;
        this.supportedEntityIdExistenceSwitch = in.readByte() != 0;
        this.insertDeviceId = in.readString();
        this.notificationApprovalSwitch = in.readByte() != 0;
        this.legalAgreementApprovalIndication = in.readByte() != 0;
        this.notificationToken = in.readString();
        this.walletId = in.readString();
        this.delayedTokenExistenceSwitch = in.readByte() != 0;
        this.digitizedCardId = (Long) in.readValue(Long.class.getClassLoader());
        this.customerBitcardExistenceSwitch = in.readByte() != 0;
        this.bitcardUsedInBitSwitch = in.readByte() != 0;
        this.bitcardSuffix = in.readString();
        this.imageUrl = in.readString();
        this.teamMember = in.readInt();
        this.textTag = in.readString();
        this.activeNfcSwitch = in.readInt();
        this.lockedDeviceSwitch = in.readInt();
        this.bitDefaultWalletSwitch = in.readByte() != 0;
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<AgreementDetailsResponse> CREATOR = new Parcelable.Creator<AgreementDetailsResponse>() {
        @Override
        public AgreementDetailsResponse createFromParcel(Parcel source) {
            return new AgreementDetailsResponse(source);
        }

        @Override
        public AgreementDetailsResponse[] newArray(int size) {
            return new AgreementDetailsResponse[size];
        }
    };
}

/*
 * Shares values app-wide through static fields: the files StaticFileLoader puts in, user and
 * onboarding data set by other callers, and two fixed maps from codes to drawable resources.
 * Nothing here is synchronized. Each value persists until it is replaced, so readers see whatever
 * was set last, and null before anything is set. getBankLogo, getFaq, hasUserPermission and
 * setMutual do more than get or set a field, and several fields are public and can be assigned
 * without their setter.
 */
package com.valvinia.payments.paymentsapp.session;

import com.valvinia.payments.base.ui.models.FaqItem;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FAQData;
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton;
import com.valvinia.payments.paymentsapp.entities.server.response.FeaturesMap;
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit;
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.staticfile.AndroidStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.DonationsStaticFile;
import com.valvinia.payments.paymentsapp.entities.staticfile.Mutual;
import com.valvinia.payments.paymentsapp.entities.staticfile.NeemaStaticFile;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatusResponse;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.KYCRegulationStaticFile;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType;
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static holder for the loaded static files and related user data.
 */
public class StaticFileStore {

    /**
     * agreementDetails, featuresMap, contentModel, userDetails and userPermissions are public and
     * also have setters, so either route can change them.
     */
    public static AgreementDetailsResponse agreementDetails;
    private static AndroidStaticFile androidFile;
    private static FAQData faqData;
    public static FeaturesMap featuresMap;

    /**
     * Public, so code can assign it directly, but then init is not run the way setMutual runs it.
     */
    public static Mutual mutual;
    private static List<DisplayButton> displayButtons;
    public static RegistrationStatus contentModel;
    private static String cachedText;
    private static int cachedCount;
    private static TransferLimit transferLimit;
    public static UserDetailsResponse userDetails;
    public static List<UserPermissionsType> userPermissions;
    private static UserStatusEnum userStatus;
    private static DonationsStaticFile donations;
    public static KYCRegulationStaticFile kycRegulation;
    public static NeemaStaticFile neema;

    private static OnBoardingStatusResponse onBoardingStatus;

    /**
     * Maps a numeric bank code to a drawable resource id. It is filled once in the static block
     * and read by getBankLogo.
     */
    private static Map<Integer,Integer> bankLogos = new HashMap<>();
    /**
     * Maps a card type id to a drawable; it is filled in the static block below.
     */
    private static Map<Integer,Integer> cardLogos = new HashMap<>();
    /**
     * Insertion-ordered cache, but getBankNumberStringMap exposes it only as a HashMap.
     */
    private static LinkedHashMap<Integer, String> stringCache = new LinkedHashMap<>();

    /**
     * Private and not assigned anywhere else in the class, so isEnabled returns true.
     */
    private static Boolean enabled = true;

    static {
        // Codes missing from this list, such as 5, resolve to the fallback icon in getBankLogo.
        bankLogos.put(4, R.drawable.bank_04);
        bankLogos.put(6, R.drawable.bank_06);
        bankLogos.put(9, R.drawable.bank_09);
        bankLogos.put(10, R.drawable.bank_10);
        bankLogos.put(11, R.drawable.bank_11);
        bankLogos.put(12, R.drawable.bank_12);
        bankLogos.put(13, R.drawable.bank_13);
        bankLogos.put(14, R.drawable.bank_14);
        bankLogos.put(17, R.drawable.bank_17);
        bankLogos.put(18, R.drawable.ic_bank_onezero);
        bankLogos.put(20, R.drawable.bank_20);
        bankLogos.put(22, R.drawable.bank_22);
        bankLogos.put(23, R.drawable.bank_23);
        bankLogos.put(25, R.drawable.bank_25);
        bankLogos.put(26, R.drawable.bank_26);
        bankLogos.put(27, R.drawable.bank_27);
        bankLogos.put(31, R.drawable.bank_31);
        bankLogos.put(34, R.drawable.bank_34);
        bankLogos.put(39, R.drawable.bank_39);
        bankLogos.put(46, R.drawable.bank_46);
        bankLogos.put(52, R.drawable.bank_52);
        bankLogos.put(54, R.drawable.bank_54);
        bankLogos.put(68, R.drawable.bank_68);
        bankLogos.put(99, R.drawable.bank_99);


        cardLogos.put(1, R.drawable.card_mini_amex);
        cardLogos.put(2, R.drawable.card_mini_mastercard);
        cardLogos.put(3, R.drawable.card_mini_visa);
        cardLogos.put(4, R.drawable.card_mini_generic);
        // card logos by card type id:
        // 1 - amex
        // 2 - mastercard
        // 3 - visa
        // 4 - generic
    }

    public static void setOnBoardingStatus(OnBoardingStatusResponse onBoardingStatus) {
        StaticFileStore.onBoardingStatus = onBoardingStatus;
    }

    public static void setCachedText(String text) {
        cachedText = text;
    }

    public static void setCachedCount(int count) {
        cachedCount = count;
    }

    public static void setTransferLimit(TransferLimit limit) {
        transferLimit = limit;
    }

    public static void setUserDetails(UserDetailsResponse details) {
        userDetails = details;
    }

    public static void setUserPermissions(List<UserPermissionsType> permissions) {
        userPermissions = permissions;
    }

    public static void setUserStatus(UserStatusEnum userStatus) {
        StaticFileStore.userStatus = userStatus;
    }

    public static void setDonations(DonationsStaticFile donations) {
        StaticFileStore.donations = donations;
    }

    public static void setKycRegulation(KYCRegulationStaticFile kycRegulation) {
        StaticFileStore.kycRegulation = kycRegulation;
    }

    public static AgreementDetailsResponse getAgreementDetails() {
        return agreementDetails;
    }

    public static AndroidStaticFile getAndroidFile() {
        return androidFile;
    }

    /**
     * HashMap.get returns null for a code not in the map, and unboxing that null to int throws a
     * NullPointerException, which the catch turns into the fallback icon. Example: code 12 gives
     * R.drawable.bank_12, and code 5 gives R.drawable.add_details_icon.
     */
    public static int getBankLogo(int code) {
        try {
            return bankLogos.get(code);
        } catch (Exception ex) {
            // unknown bank code
            return R.drawable.add_details_icon;
        }
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by callers reach the store.
     */
    public static HashMap<Integer, String> getBankNumberStringMap() {
        return stringCache;
    }

    /**
     * Calls buildFaqItem on the stored data each time. It returns null until setFaqData has been
     * given a non-null value.
     */
    public static FaqItem getFaq() {
        if (faqData != null) {
            return faqData.buildFaqItem();
        } else {
            return null;
        }
    }

    public static FeaturesMap getFeaturesMap() {
        return featuresMap;
    }

    public static Boolean isEnabled() {
        return enabled;
    }

    public static List<DisplayButton> getDisplayButtons() {
        return displayButtons;
    }

    public static Mutual getMutual() {
        return mutual;
    }

    public static RegistrationStatus getContentModel() {
        return contentModel;
    }

    public static OnBoardingStatusResponse getOnBoardingStatus() {
        return onBoardingStatus;
    }

    public static String getCachedText() { return cachedText; }

    public static TransferLimit getTransferLimit() {
        return transferLimit;
    }

    public static UserDetailsResponse getUserDetails() {
        return userDetails;
    }

    public static UserStatusEnum getUserStatus() { return userStatus; }

    public static DonationsStaticFile getDonationsData() { return donations; }

    public static KYCRegulationStaticFile getKycRegulation() { return kycRegulation; }

    public static NeemaStaticFile getNeema() { return neema; }

    /**
     * setUserPermissions must have stored a non-null list first, since contains is called on the
     * field directly. Matching follows the list's contains, which uses equals on
     * UserPermissionsType.
     */
    public static Boolean hasUserPermission(UserPermissionsType type) {
        return userPermissions.contains(type);
    }

    public static void setAgreementDetails(AgreementDetailsResponse agreementDetails) {
        StaticFileStore.agreementDetails = agreementDetails;
    }

    /**
     * Stores the value as given, null included; unlike setMutual, it runs no initialisation.
     */
    public static void setAndroidFile(AndroidStaticFile androidFile) {
        StaticFileStore.androidFile = androidFile;
    }

    /**
     * Passing null here makes getFaq return null.
     */
    public static void setFaqData(FAQData faqData) {
        StaticFileStore.faqData = faqData;
    }

    public static void setFeaturesMap(FeaturesMap featuresMap) {
        StaticFileStore.featuresMap = featuresMap;
    }

    public static void setDisplayButtons(List<DisplayButton> displayButtons) {
        StaticFileStore.displayButtons = displayButtons;
    }

    /**
     * A null value is stored as is, and init is called right after a non-null value is stored. The
     * loader can pass null when both the cache and asset reads fail.
     */
    public static void setMutual(Mutual mutual) {
        StaticFileStore.mutual = mutual;
        if (mutual != null) {
            mutual.init();
        }
    }

    public static void setContentModel(RegistrationStatus contentModel) {
        StaticFileStore.contentModel = contentModel;
    }
}

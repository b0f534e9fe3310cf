/*
 * App-wide configuration that Gson reads from one JSON document into nested models for links,
 * texts, validations, group images, phone prefixes, settings, alerts and more. Some list and
 * object getters replace null with fresh empty defaults, while the rest return null when their key
 * is missing. Alert lookup needs init() to be called after parsing: init() copies the Gson alert
 * trees into org.json objects, which getErrorForCode and getErrorWithTitleForCode then read. Both
 * lookups fall back to alert_1002 and then to a fixed Hebrew message.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.valvinia.payments.base.bl.WelcomeMessage;
import com.valvinia.payments.contactsloader.models.PhoneNumberPrefix;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.JsonObject;

public class Mutual extends DefaultRestEntity {
    /**
     * Boxed Integer, so a missing key gives null rather than 0; callers of getRefreshTimerDuration
     * must handle null before unboxing.
     */
    @Expose
    @SerializedName("refreshTimerDuration")
    private Integer refreshTimerDuration;
    @Expose
    @SerializedName("profileUrls")
    private ProfileUrls profileUrls;
    @Expose
    @SerializedName("externalLinks")
    private ExternalLinks externalLinks;
    @Expose
    @SerializedName("externalAppLinks")
    private ExternalAppLinks externalAppLinks;
    @Expose
    @SerializedName("screenText")
    private ScreenText screenText;
    @Expose
    @SerializedName("boundaries")
    private Boundaries boundaries;
    @Expose
    @SerializedName("newFeaturesExpirationDate")
    private NewFeaturesExpirationDate newFeaturesExpirationDate;
    @Expose
    @SerializedName("requestParams")
    private RequestParams requestParams;
    /**
     * The JSON key selectContact fills a field with a different name, exposed through
     * getSelectContactDataModel.
     */
    @Expose
    @SerializedName("selectContact")
    private SelectContactDataSource selectContactDataModel;
    @Expose
    @SerializedName("bitcardTerms")
    private BitcardTermsDataModel bitcardTerms;
    @Expose
    @SerializedName("bitcardTermsWithWallet")
    private BitcardTermsDataModel bitcardTermsWithWallet;
    @Expose
    @SerializedName("walletStrings")
    private WalletStrings walletStrings;
    /**
     * Filled from addCreditCardStrengthenIdentity and read through
     * getCreditCardExplanationIdentify.
     */
    @Expose
    @SerializedName("addCreditCardStrengthenIdentity")
    private CreditCardStrengthenIdentityData creditCardExplanationIdentity;

    @Expose
    @SerializedName("addCreditCardExplanation")
    private List<CreditCardExplanation> addCreditCardExplanation;

    @Expose
    @SerializedName("validations")
    private Validations validations;

    @Expose
    @SerializedName("appTexts")
    private AppTexts appTexts;

    @Expose
    @SerializedName("shortWelcomeBullets")
    private List<WelcomeBullets> shortWelcomeBullets;

    @Expose
    @SerializedName("welcomeMessages")
    private List<WelcomeMessage> welcomeMessages;

    @Expose
    @SerializedName("successButtonText")
    private SuccessButtonText successButtonText;

    /**
     * The array that getGroupImageById searches; it is null if the key is missing.
     */
    @Expose
    @SerializedName("groupImages")
    private GroupImageId[] groupImages;

    @Expose
    @SerializedName("phoneNumberPrefixList")
    private PhoneNumberPrefix[] phoneNumberPrefixList;

    @Expose
    @SerializedName("appSettings")
    private AppSettings appSettings;

    @Expose
    @SerializedName("settings")
    private Settings settings;

    @Expose
    @SerializedName("approveConsent")
    private ApproveConsent approveConsentData;

    @Expose
    @SerializedName("bitcardWorldSource")
    private String bitcardWorldSource;

    @Expose
    @SerializedName("bitcardCalSecretCodeSource")
    private String bitcardCalSecretCodeSource;

    @Expose
    @SerializedName("bitcardArrivalTrackSource")
    private String bitcardArrivalTrackSource;

    @Expose
    @SerializedName("blockBitcardStrings")
    private BlockBitcardStrings blockBitcardStrings;

    @Expose
    @SerializedName("globalKeys")
    private GlobalKeys globalKeys;

    /**
     * Raw Gson trees for the two alert maps; nothing queries them directly, and init() converts
     * them.
     */
    @Expose
    @SerializedName("clientAlerts")
    private JsonObject clientAlerts;

    @Expose
    @SerializedName("clientAlertsWithTitle")
    private JsonObject clentAlertsWithTitle;

    @Expose
    @SerializedName("loanOrder")
    private LoanOrderParams loanOrder;

    @Expose
    @SerializedName("displayButtonsProfile")
    private ArrayList<DisplayButton> displayButtonsProfile;

    private JSONObject alertsMap;
    private JSONObject alertsWithTitle;

    public BlockBitcardStrings getBlockBitcardStrings() {
        return blockBitcardStrings;
    }

    public String getBitcardArrivalTrackSource() {
        return bitcardArrivalTrackSource;
    }

    public String getBitcardCalSecretCodeSource() {
        return bitcardCalSecretCodeSource;
    }

    public String getBitcardWorldSource() {
        return bitcardWorldSource;
    }

    public ApproveConsent getApproveConsentData() {
        return approveConsentData;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public Settings getSettings() {
        return settings;
    }

    public WalletStrings getWalletStrings() {
        return walletStrings;
    }

    public List<CreditCardExplanation> getAddCreditCardExplanation() {
        // Returns a new empty list when the key was missing; anything added to that list is not
        // stored back in this object.
        return addCreditCardExplanation != null ? addCreditCardExplanation : new ArrayList<>();
    }

    public SelectContactDataSource getSelectContactDataModel() {
        return selectContactDataModel;
    }

    public GlobalKeys getGlobalKeys() {
        return globalKeys;
    }

    public CreditCardStrengthenIdentityData getCreditCardExplanationIdentify() {
        return creditCardExplanationIdentity;
    }

    public AppTexts getAppTexts() {
        return appTexts;
    }

    public Validations getValidations() {
        return validations;
    }

    public List<WelcomeBullets> getShortWelcomeBullets() {
        return shortWelcomeBullets != null ? shortWelcomeBullets : new ArrayList<>();
    }

    public List<WelcomeMessage> getWelcomeMessages() {
        return welcomeMessages != null ? welcomeMessages : new ArrayList<>();
    }

    public SuccessButtonText getSuccessButtonText() {
        return successButtonText;
    }

    /**
     * Returns the first element whose image code equals imageId; for codes [101, 103] and imageId
     * 103, the second entry comes back. A null array or no match yields a new default GroupImageId
     * with the FRIENDS code.
     */
    public GroupImageId getGroupImageById(int imageId) {
        if (null != groupImages) {
            for (int i = 0; i < groupImages.length; i++) {
                if (groupImages[i].getImageCode() == imageId) {
                    return groupImages[i];
                }
            }
        }
        return new GroupImageId();
    }

    public GroupImageId[] getGroupImages() {
        return groupImages;
    }

    public PhoneNumberPrefix[] getPhoneNumberPrefixList() {
        return phoneNumberPrefixList;
    }

    public RequestParams getRequestParams() {
        // A missing block yields a new RequestParams on each call, not a cached one.
        return requestParams != null ? requestParams : new RequestParams();
    }

    public ArrayList<DisplayButton> getDisplayButtonsProfile() {
        return displayButtonsProfile;
    }

    public void setDisplayButtonsProfile(ArrayList<DisplayButton> displayButtonsProfile) {
        this.displayButtonsProfile = displayButtonsProfile;
    }

    // Converts the deserialized alert trees into JSONObjects for lookup by code
    public void init() {
        // A null clientAlerts makes toString throw; the exception is swallowed and alertsMap keeps
        // its previous value. Each conversion has its own try, so one failing does not stop the
        // other.
        try {
            alertsMap = new JSONObject(clientAlerts.toString());
        } catch (Exception e) {

        }

        try{
            alertsWithTitle = new JSONObject(clentAlertsWithTitle.toString());
        }catch (Exception e){

        }
    }

    public String getErrorForCode(int errorCode) {


        String res;
        try {
            // Keys are built as "alert_" plus the code, so code 403 looks up alert_403.
            res = alertsMap.getString("alert_" + errorCode);

        } catch (Exception e) {
            // Any failure, whether a missing key or an alertsMap still null, falls back to the
            // generic alert_1002 entry. If that also fails, the method returns the fixed Hebrew
            // text.
            try {
                res = alertsMap.getString("alert_1002");
            } catch (Exception exc) {
                res = "משהו לא עובד...\n" +
                        "חזור לעמוד הראשי ונסה שוב או חזור אלינו מאוחר יותר";
            }
        }

        return res;
    }

    public AlertsWithTitle getErrorWithTitleForCode(int errorCode){

        // Starts from an object holding the fixed Hebrew text, so a failed lookup still returns
        // content.
        AlertsWithTitle res = new AlertsWithTitle();
        res.setContent("משהו לא עובד...\n" +
                "חזור לעמוד הראשי ונסה שוב או חזור אלינו מאוחר יותר");

        try {
            // On success the default object is replaced entirely by the entry parsed from
            // alert_<code> in alertsWithTitle.
            res = new Gson().fromJson(alertsWithTitle.getJSONObject("alert_"+errorCode).toString(),AlertsWithTitle.class);
        } catch (Exception e){
            try{
                // The fallback keeps the default object and only swaps its content for the
                // alert_1002 text from the plain alert map; if that also fails, the fixed text
                // stays.
                res.setContent(alertsMap.getString("alert_1002"));
            }catch (Exception exc){

            }
        }

        return res;

    }

    public BitcardTermsDataModel getBitcardTerms() {
        return bitcardTerms;
    }

    public BitcardTermsDataModel getBitcardTermsWithWallet() {
        return bitcardTermsWithWallet;
    }

    public Integer getRefreshTimerDuration() {
        return refreshTimerDuration;
    }

    public Boundaries getBoundaries() {
        return boundaries;
    }

    public void setBoundaries(Boundaries boundaries) {
        this.boundaries = boundaries;
    }

    public ScreenText getScreenText() {
        return screenText;
    }

    /**
     * Replaces screenText, the value that getScreenText returns.
     */
    public void setScurityScreenText(ScreenText screenText) {
        this.screenText = screenText;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public ProfileUrls getProfileUrls() {
        return profileUrls;
    }

    public void setProfileUrls(ProfileUrls profileUrls) {
        this.profileUrls = profileUrls;
    }

    public NewFeaturesExpirationDate getNewFeaturesExpirationDate() {
        return newFeaturesExpirationDate;
    }

    public LoanOrderParams getLoanOrder() {
        return loanOrder;
    }

    public ExternalAppLinks getExternalAppLinks() {
        return externalAppLinks;
    }

    public ExternalLinks getExternalLinks() {
        return externalLinks;
    }


}

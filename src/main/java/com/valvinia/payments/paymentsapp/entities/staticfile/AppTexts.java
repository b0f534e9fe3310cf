/*
 * Gson model of a text block: display strings plus nested models for card marketing, support hours
 * and contact details, each filled from the JSON key in its @SerializedName. Getters return the
 * stored values directly, so a missing key yields null. The exception is the foreign account alert
 * text, which falls back to an empty string. Only some fields have setters, which let code replace
 * the nested models and loading texts after parsing.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.FragmentBitCardMarketingDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppTexts {

    @Expose
    @SerializedName("supportCenterDetails")
    private String supportCenterDetails;

    @Expose
    @SerializedName("foreignAccountAlertText")
    private String foreignAccountAlertText;

    /**
     * The JSON key screenBitCardMarketing fills a field with a different name; parsing follows the
     * annotation, so renaming the field does not change which key is read.
     */
    @Expose
    @SerializedName("screenBitCardMarketing")
    private FragmentBitCardMarketingDataModel fragmentBitCardMarketingDataModel;

    @Expose
    @SerializedName("supportCenterOpenHours")
    private SupportCenterOpenHoursDataModel supportCenterOpenHours;

    @Expose
    @SerializedName("flowMarketPlaceLoadingBoldText")
    private String flowMarketPlaceLoadingBoldText;

    @Expose
    @SerializedName("flowMarketPlaceLoadingText")
    private String flowMarketPlaceLoadingText;

    @Expose
    @SerializedName("bitShareDescriptionText")
    private String bitShareDescriptionText;

    @Expose
    @SerializedName("automaticDepositToAccountExplanationText")
    private String automaticDepositToAccountExplanationText;

    @Expose
    @SerializedName("bitShareURL")
    private String bitShareURL;

    @Expose
    @SerializedName("contactUs")
    private ContactUsDataModel contactUs;

    public String getAutomaticDepositToAccountExplanationText() {
        return automaticDepositToAccountExplanationText;
    }

    public String getBitShareDescriptionText() {
        return bitShareDescriptionText;
    }

    public String getBitShareURL() {
        return bitShareURL;
    }

    public ContactUsDataModel getContactUs() {
        return contactUs;
    }

    public String getFlowMarketPlaceLoadingBoldText() {
        return flowMarketPlaceLoadingBoldText;
    }

    public String getFlowMarketPlaceLoadingText() {
        return flowMarketPlaceLoadingText;
    }

    public String getForeignAccountAlertText() {
        // Returns an empty string instead of null, so callers can use the result without a null
        // check, unlike the other text getters.
        return foreignAccountAlertText == null ? "" : foreignAccountAlertText;
    }

    public FragmentBitCardMarketingDataModel getFragmentBitCardMarketingDataModel() {
        return fragmentBitCardMarketingDataModel;
    }

    public String getSupportCenterDetails() {
        return supportCenterDetails;
    }

    public SupportCenterOpenHoursDataModel getSupportCenterOpenHours() {
        return supportCenterOpenHours;
    }

    /**
     * The setters change only this in-memory object; nothing here writes back to the JSON source.
     */
    public void setContactUs(ContactUsDataModel contactUs) {
        this.contactUs = contactUs;
    }

    public void setFlowMarketPlaceLoadingBoldText(String flowMarketPlaceLoadingBoldText) {
        this.flowMarketPlaceLoadingBoldText = flowMarketPlaceLoadingBoldText;
    }

    public void setFlowMarketPlaceLoadingText(String flowMarketPlaceLoadingText) {
        this.flowMarketPlaceLoadingText = flowMarketPlaceLoadingText;
    }

    public void setFragmentBitCardMarketingDataModel(FragmentBitCardMarketingDataModel fragmentBitCardMarketingDataModel) {
        this.fragmentBitCardMarketingDataModel = fragmentBitCardMarketingDataModel;
    }

    public void setSupportCenterOpenHours(SupportCenterOpenHoursDataModel supportCenterOpenHours) {
        this.supportCenterOpenHours = supportCenterOpenHours;
    }
}

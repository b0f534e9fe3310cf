/*
 * Maps a static configuration JSON document through Gson into nested objects for versions, keys,
 * content descriptions and SMS formats, plus scalar settings, a fingerprint device list and
 * onboarding texts. Each nested static class mirrors one JSON object and exposes read-only
 * getters. The outer class also flattens the version data through getters that dereference
 * mVersions directly, so they need that object to be present in the parsed data. getMinimumVersion
 * is the exception, because it catches the failure.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.staticfile;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.staticfile.OnBoardingText;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AndroidStaticFile extends DefaultRestEntity {

    @SerializedName("Versions")
    @Expose
    private Versions mVersions;
    @SerializedName("Keys")
    @Expose
    private Keys mKeys;
    @SerializedName("ContentDescription")
    @Expose
    private ContentDescription mContentDescription;
    /**
     * Primitive fields stay 0 when their key is absent.
     */
    @SerializedName("socketSampleRate")
    @Expose
    private int mSocketSampleRate;
    @SerializedName("clickCoolDown")
    @Expose
    private long mClickCoolDown;
    @SerializedName("SmsFormats")
    @Expose
    private List<SmsFormats> SmsFormatsList;
    @SerializedName("FingerprintDisallowed")
    @Expose
    private String[] mFingerprintDisallowed;

    @SerializedName("defaultCreditCardImg")
    @Expose
    private String mDefaultCreditCardImg;

    @SerializedName("onboarding")
    @Expose
    private List<OnBoardingText> onBoardingText;


    public long getClickCoolDown() {
        return mClickCoolDown;
    }

    public ContentDescription getContentDescription(){
        return mContentDescription;
    }

    public String getDefaultCreditCardImg(){
        return mDefaultCreditCardImg;
    }

     /**
      * Swaps a missing list for an empty array so callers can loop without a null check; when the
      * list is present, the parsed array itself is returned.
      */
     public String[] getFingerprintDisallowedDevices() {
        if(mFingerprintDisallowed == null) {
            return new String[0];
        }
        return mFingerprintDisallowed;
    }

    public Keys getKeys() {
        return mKeys;
    }

    /**
     * Throws NullPointerException if the JSON had no Versions object.
     */
    public String getMessageUpdate() {
        return mVersions.getMessageUpdate();
    }

    /**
     * Parses through float and truncates toward zero: "5.7" gives 5 and "12" gives 12, while
     * "1.10" gives 1, so any minor part is dropped. A null mVersions, a null string or non-numeric
     * text all throw, and the catch turns each of them into 0.
     */
    public  int getMinimumVersion() {
        int version = 0;
        try {
            version = (int) Float.parseFloat(mVersions.getMinimumVersion());
        }catch(Exception e){
            // missing or unparsable version falls back to 0
        }
        return version;
    }

    public List<OnBoardingText> getOnBoardingText() {
        return onBoardingText;
    }

    public List<SmsFormats> getSmsFormatsList() {
        return SmsFormatsList;
    }

    public int getSocketSampleRate() {
        return mSocketSampleRate;
    }

    /**
     * Like getMessageUpdate, this getter and getUpdateURL depend on mVersions not being null.
     */
    public String getTextButtonUpdate() {
        return mVersions.getTextButtonUpdate();
    }

    public String getUpdateURL() {
        return mVersions.getUpdateURL();
    }

    public void setDefaultCreditCardImg(String defaultCreditCardImg) {
        this.mDefaultCreditCardImg = defaultCreditCardImg;
    }

    /**
     * A single flag that is false when the key is absent.
     */
    public static class Keys {

        @SerializedName("useAndroidId")
        @Expose
        private boolean mUseAndroidId;


        public boolean isUseAndroidId() {
            return mUseAndroidId;
        }
    }

    /**
     * Five independent strings, one per JSON key, each null when its key is missing.
     */
    public static class ContentDescription {

        @SerializedName("shareButton")
        @Expose
        private String mShareButtonDesc;
        @SerializedName("returnButton")
        @Expose
        private String mReturnButtonDesc;
        @SerializedName("closePage")
        @Expose
        private String mClosePageDesc;
        @SerializedName("changeUserImage")
        @Expose
        private String mChangeUserImageDesc;
        @SerializedName("settingsButton")
        @Expose
        private String mSettingsButtonDesc;


        public String getChangeUserImageDesc() {
            return mChangeUserImageDesc;
        }

        public String getClosePageDesc() {
            return mClosePageDesc;
        }

        public String getReturnButtonDesc() {
            return mReturnButtonDesc;
        }

        public String getSettingsButtonDesc() {
            return mSettingsButtonDesc;
        }
        public String getshareButtonDesc() {
            return mShareButtonDesc;
        }
    }

    /**
     * Two integers per entry, both 0 when their keys are missing; the list order follows the JSON
     * array.
     */
    public static class SmsFormats {

        @SerializedName("length")
        @Expose
        private int length;
        @SerializedName("index")
        @Expose
        private int index;


        public int getIndex() {
            return index;
        }

        public int getLength() {
            return length;
        }
    }

    /**
     * Every value is kept as a string; only minimumVersion is converted, and the outer
     * getMinimumVersion does that conversion.
     */
    public static class Versions {

        @SerializedName("minimumVersion")
        @Expose
        private String mMinimumVersion;
        @SerializedName("messageUpdate")
        @Expose
        private String mMessageUpdate;
        @SerializedName("textButtonUpdate")
        @Expose
        private String mTextButtonUpdate;
        @SerializedName("updateURL")
        @Expose
        private String mUpdateURL;


        public String getMessageUpdate() {
            return mMessageUpdate;
        }

        public String getMinimumVersion() {
            return mMinimumVersion;
        }

        public String getTextButtonUpdate() {
            return mTextButtonUpdate;
        }

        public String getUpdateURL() {
            return mUpdateURL;
        }
    }

    /**
     * Returns true whatever the parsed data contains, since no field backs it.
     */
    public boolean getChangeNickNameAndDefaultInformationKey() {
        return true;
    }
}

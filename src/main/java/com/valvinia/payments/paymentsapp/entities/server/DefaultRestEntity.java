/*
 * Base class for Gson-mapped JSON responses. Each field is filled from its named key. isErrorType
 * uses these shared status fields to decide whether a reply counts as an error, and
 * getEmbededError then builds a DefaultRestError from them.
 */
package com.valvinia.payments.paymentsapp.entities.server;

import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultRestEntity{

    @SerializedName("httpStatusCode")
    @Expose
    protected String mHttpStatusCode;
    @SerializedName("returnCode")
    @Expose
    protected Integer mReturnCode;
    @SerializedName("severity")
    @Expose
    protected String mSeverity;
    @SerializedName("messageCode")
    @Expose
    protected Integer mMessageCode;
    @SerializedName("id")
    @Expose
    protected Integer errorId;
    @SerializedName("messageException")
    @Expose
    protected String mMessageException;
    @SerializedName("customerMessage")
    @Expose
    protected String mCustomerMessage;
    @SerializedName("developerMessage")
    @Expose
    protected String mDeveloperMessage;

    /**
     * To check if an object was sent as Error
     * @return  Boolean (True = to treat this entity as error)
     */
    public boolean isErrorType() {
        // True when a severity is present, or when a return code is present and non-zero. For
        // example, returnCode 0 with null severity gives false, while returnCode 0 with any
        // severity gives true.
        return mSeverity != null || (mReturnCode != null && mReturnCode != 0);
    }

    public DefaultRestError getEmbededError() {
        // Falls back to the id key when messageCode is absent. This writes the field, so
        // getMessageCode called afterwards also returns the id.
        if(mMessageCode==null)
            mMessageCode=errorId;
        // The customer message wins; messageException is used only when no customer message
        // arrived, and it may itself be null.
        if (mCustomerMessage != null) {
            return new DefaultRestError(mReturnCode, mMessageCode, mCustomerMessage, mSeverity);
        } else {
            return new DefaultRestError(mReturnCode, mMessageCode, mMessageException, mSeverity);
        }
    }

    public String getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public Integer getReturnCode() {
        return mReturnCode;
    }

    public String getSeverity() {
        return mSeverity;
    }

    public Integer getMessageCode() {
        return mMessageCode;
    }

    public String getMessageException() {
        return mMessageException;
    }

    public String getCustomerMessage() {
        return mCustomerMessage;
    }

    public String getDeveloperMessage() {
        return mDeveloperMessage;
    }
}

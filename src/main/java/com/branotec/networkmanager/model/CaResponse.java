/*
 * Models a response that adds an error object, a FLOW constant, a STATE constant, a nested Result
 * of string fields and a target string to what ResponseStatus holds. Each field starts null and is
 * filled through its setter; target has only a getter here. Nothing in the class ties a FLOW value
 * to a STATE value, so any pairing can be stored, and no field is checked when it is set.
 */
package com.branotec.networkmanager.model;

import app.network.api.ResponseStatus;

public class CaResponse extends ResponseStatus {
    /**
     * Public and static, so other code can compare codes against it without an instance.
     */
    public static final String CA_ERROR_CODE = "9999";
    private static final String CA_ERROR_DESC = "Ca Error";
    private static final String CA_ERROR_STRING = "authorized for your request";
    private CaError error;
    /**
     * Null until setFlow runs; a switch over a null getFlow() result throws NullPointerException,
     * and the same holds for state.
     */
    private FLOW flow;
    private Result result;
    private STATE state;
    private String target;


    public CaError getError() {
        return this.error;
    }

    public FLOW getFlow() {
        return this.flow;
    }

    public Result getResult() {
        return this.result;
    }

    public STATE getState() {
        return this.state;
    }

    public String getTarget() {
        return this.target;
    }

    public void setError(CaError error) {
        this.error = error;
    }

    public void setFlow(FLOW flow) {
        this.flow = flow;
    }
    public void setResult(Result result) {
        this.result = result;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    /**
     * Constant order fixes ordinal() and compareTo, so inserting or reordering entries changes
     * those values. The trailing comma is legal and adds no constant.
     */
    public enum STATE {
        KBAUPDATE,
        FINISH,
        START,
        CHANGEPASSWORD,
        LOGON,
        EXPIRED,
        LOCKED,
        OTPUPDATE,
        LANDPAGE,
        STEPUPKBA,
        AUTHENTICATE,
        KBAMANDATORY,
        REISSUEARCOTID,
        STEPUPOTP,
        KBALOCK,
        DISABLED,
        REISSUE,
        SECONDSTEPUP,
        MIRSHAM,
        LOGONOTP,
        LOGONMOBILEOTP,
        QRSCAN,
        KBAOPTIONAL,
        KBALOCKED,
        CONSENTAUTHORISATION,
        SELECTCONSENTACCOUNTS,
    }

    /**
     * Shares several names with STATE, such as START and LANDPAGE, yet the two are separate types:
     * FLOW.START.equals(STATE.START) is false. valueOf only accepts this enum's own exact names,
     * so FLOW.valueOf("LOGON") throws IllegalArgumentException.
     */
    public enum FLOW {
        LANDPAGE,
        EXPIRED,
        LOGINPAGE,
        ABOUTTOEXPIRE,
        START,
        KBAMANDATORY,
        KBAOPTIONAL,
        MCP,
        AUTHENTICATE,
        LOCKED,
        DISABLED,
        REISSUE,
        EXPLICITKBAUPDATE,
        STEPUP,
        FMP,
        EXPLICITCHANGEPASSWORD,
        IMPDEVREG,
        EXPDEVREG,
        VOICE,
        SECONDSTEPUP,
        VERIFY,
        REGPOALIMPASS,
        FMA,
        OPENBANKING,
    }

    /**
     * This is an inner class rather than a static one, so each instance is bound to an enclosing
     * CaResponse and outside code must create it as response.new Result(). Its fields are plain
     * strings with no parsing, so expiredDate and lastTry keep whatever text was set.
     */
    public class Result {
        /**
         * Field starts with a capital letter, unlike its siblings; its accessors use the
         * BranotecPassBlob spelling.
         */
        private String BranotecPassBlob;
        private String addressType;
        private String arcotID;
        private String callme;
        private String challenge;
        private String expiredDate;
        private String guid;
        private String lastTry;
        private String passwordType;
        private String phone;



        public String getAddressType() {
            return this.addressType;
        }

        public String getArcotID() {
            return this.arcotID;
        }

        public String getCallme() {
            return this.callme;
        }

        public String getChallenge() {
            return this.challenge;
        }

        public String getExpiredDate() {
            return this.expiredDate;
        }

        public String getGuid() {
            return this.guid;
        }

        public String getLastTry() {
            return this.lastTry;
        }

        public String getPasswordType() {
            return this.passwordType;
        }

        public String getPhone() {
            return this.phone;
        }

        public void setAddressType(String addressType) {
            this.addressType = addressType;
        }

        public void setArcotID(String arcotID) {
            this.arcotID = arcotID;
        }

        public void setCallme(String callme) {
            this.callme = callme;
        }

        public void setChallenge(String challenge) {
            this.challenge = challenge;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setLastTry(String lastTry) {
            this.lastTry = lastTry;
        }

        public void setPasswordType(String passwordType) {
            this.passwordType = passwordType;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
        public String getBranotecPassBlob() {
            return this.BranotecPassBlob;
        }
        public void setBranotecPassBlob(String BranotecPassBlob) {
            this.BranotecPassBlob = BranotecPassBlob;
        }
    }
}

/*
 * Turns a CaResponse into the fields a caller needs to show a result: message type, pop-up title
 * and subtitle ids, button settings, banker link, icon, optional text and a LoginResult. All the
 * work runs inside the constructor. It reads the error code, flow and state as strings. On the
 * login path it calls checkPasswordType and then loginError, which hands off to flowTypes when
 * there is no error code. Otherwise it picks a change-password table, forgotMyUserNameError,
 * otpSecondStepup or otpStepup. Each branch writes its values through one setMessage overload or
 * through setGeneralError, and any field a branch does not write keeps its declared default.
 */
package com.branotec.networkmanager.model;

import app.login.LoginResult;
import app.network.interceptors.ResponseErrorInterceptor;

public class ErrorObject {
    /**
     * The values 0 to 2 mark errors and pop-ups, while the LOGIN_/OTP_/FMA_ constants below (7 to
     * 16) are written into the same messageType field for success-like outcomes.
     */
    public static final int REGULAR_ERROR = 0;
    public static final int BLOCKED_ERROR = 1;
    public static final int POP_UP = 2;


    public static final int CLIENT = 1;
    /**
     * These private final Strings have constant initializers, so Java treats them as constant
     * variables and allows them as case labels in the flowTypes switch.
     */
    private final String LANDPAGE = "LANDPAGE";
    private final String MCP = "MCP";
    private final String EXPIRED = "EXPIRED";
    private final String ABOUTTOEXPIRE = "ABOUTTOEXPIRE";
    private final String LOGINPAGE = "LOGINPAGE";
    private final String LOCKED = "LOCKED";
    private final String DISABLED = "DISABLED";
    private final String START = "START";
    private final String REISSUE = "REISSUE";
    private final String AUTHENTICATE = "AUTHENTICATE";
    private final String OPENBANKING = "OPENBANKING";
    private final String KBABLOCKED = "KBABLOCKED";
    private final String REISSUEARCOTID = "REISSUEARCOTID";
    private final String STEPUP = "STEPUP";
    private final String SECONDSTEPUP = "SECONDSTEPUP";
    private final String OTPUPDATE = "OTPUPDATE";
    private final String STEPUPOTP = "STEPUPOTP";
    private final String CHANGEPASSWORD = "CHANGEPASSWORD";
    private final String SELECTCONSENTACCOUNTS = "SELECTCONSENTACCOUNTS";
    private final String CONSENTAUTHORISATION = "CONSENTAUTHORISATION";

    /**
     * These are matched against the upper-cased flow in flowTypes, but kbaType stores the flow as
     * received, so its letter case can differ from these constants.
     */
    public static final String KBAMANDATORY = "KBAMANDATORY";
    public static final String KBAOPTIONAL = "KBAOPTIONAL";

    public static final int LOGIN_SUCCESS = 11;

    public static final int LOGIN_SUCCESS_KBA_OPTIONAL = 7;
    public static final int LOGIN_SUCCESS_KBA_BLOCKED = 8;
    public static final int LOGIN_SUCCESS_KBA_MANDATORY = 9;
    public static final int LOGIN_SUCCESS_WITH_MCP = 10;
    public static final int OTP_SUCCESS = 12;
    public static final int FMA_SUCCESS = 13;
    public static final int LOGIN_ABOUT_TO_EXPIRED = 14;
    public static final int LOGIN_REISSUE = 15;
    public static final int LOGIN_REISSUE_STEP_2 = 16;

    public static final int LOGIN_GO_HOME_PAGE = 13;
    private final int LOGIN_EXPIRED_POP_UP = 3;
    private final int LOGIN_LOCKED_POP_UP = 5;
    private final int LOGIN_DISABLED_POP_UP = 6;


    /**
     * Numeric id written only by overloads that take clientMessage, mainly BLOCKED_ERROR branches;
     * it stays 0 when a branch does not set it.
     */
    public int clientMessage = 0;

    /**
     * The pop-up fields default to 0 and are written only by the pop-up overloads. Some branches
     * pass -1, for example buttonOneText in the "13.1" and "9.5" pop-ups.
     */
    public int popUpTitle = 0;
    public int popUpSubtitle = 0;
    public int buttonType = 0;
    public int buttonOneText = 0;
    public int buttonTwoText = 0;
    public int linkToBanker = 0;
    public int popUpIcon = 0;

    /**
     * The default 0 equals REGULAR_ERROR, and it survives when a branch sets nothing.
     */
    public int messageType = 0;
    /**
     * Stays null on the non-login path; only checkPasswordType, on the login path, or the
     * ten-argument overload gives it a value.
     */
    public Integer passIndicator = null;
    /**
     * Written only in the KBA cases of flowTypes; for every other outcome it stays the empty
     * string.
     */
    public String kbaType = "";
    public CaResponse mCaResponse = null;
    public String flow = "";
    public String state = "";
    /**
     * Null unless the String-taking overload runs: it then holds the expiry date for
     * ABOUTTOEXPIRE, or the literal "3.7" or "3.7.0" in the phone-number cases.
     */
    public String message;
    /**
     * GENERAL_ERROR remains if no branch writes it. For example, login flow REISSUE with a state
     * other than START matches a case but sets nothing.
     */
    public LoginResult errorObjectMsg = LoginResult.GENERAL_ERROR;

    /**
     * The response must be non-null, since its getters are called at once. isLoginFlow decides
     * which table of codes interprets the response.
     */
    public ErrorObject(CaResponse response, boolean isLoginFlow) {
        mCaResponse = response;
        String errCode;

        // A missing error object gives an empty code, which both paths read as "no error": the
        // login path then looks at flow and state, and the other path reports success.
        if (response.getError() != null) {
            errCode = response.getError().getErrCode();
        } else {
            errCode = "";
        }


        // A missing flow or state becomes "", so the later equals checks never meet null.
        if (response.getFlow() != null)
            flow = response.getFlow().toString();
        if (response.getState() != null)
            state = response.getState().toString();

        // checkPasswordType runs only for logins, so passIndicator stays null for OTP and other
        // non-login responses.
        if (isLoginFlow) {
            checkPasswordType(response);
            loginError(errCode, flow, state, response.getResult());
        } else {
            // With no error code, flow "FMA" yields FMA_SUCCESS (13) with OTP_FMA_SUCCESS; any
            // other flow, including "", yields OTP_SUCCESS (12).
            if (errCode.equals("")) {
                if (flow.equals("FMA")) {
                    setMessage(FMA_SUCCESS, LoginResult.OTP_FMA_SUCCESS);
                } else {
                    setMessage(OTP_SUCCESS, LoginResult.OTP_SUCCESS);
                }
            } else {
                // This table serves the change-password state under flow MCP or
                // EXPLICITCHANGEPASSWORD. It maps "1.8" to a wrong-password message, which the
                // later CHANGEPASSWORD table sends to the general error, and it has no "9.5" case.
                if (state.equals(CHANGEPASSWORD) && (flow.equals(MCP) || flow.equals("EXPLICITCHANGEPASSWORD"))) {
                    switch (errCode) {
                        case "3.1":
                            setMessage(BLOCKED_ERROR, 1194, LoginResult.PASSWORD_MATCHES_OLD);
                            break;
                        case "3.2":

                            setMessage(BLOCKED_ERROR, 1195, LoginResult.PASSWORD_WRONG_FORMAT);
                            break;

                        case "9.2":
                        case "9.1":
                            setGeneralError();
                            break;
                        case "9.9":
                            setGeneralError();
                            break;
                        case "1.8":
                            setMessage(BLOCKED_ERROR, 1196, LoginResult.PASSWORD_WRONG);
                            break;
                        default:
                            setGeneralError();
                            break;
                    }
                } else {
                    // Order decides the handler. Flow FMA wins over everything, so FMA with state
                    // STEPUPOTP goes to forgotMyUserNameError. Next comes flow SECONDSTEPUP in any
                    // letter case, then state OTPUPDATE or STEPUPOTP, then state CHANGEPASSWORD.
                    if (flow.equals("FMA")) {
                        forgotMyUserNameError(errCode, response, flow, state);
                    } else if (flow.equalsIgnoreCase("SECONDSTEPUP")) {
                        otpSecondStepup(errCode);
                    } else if (state.equalsIgnoreCase(OTPUPDATE) || state.equalsIgnoreCase(STEPUPOTP)) {
                        otpStepup(errCode);
                    } else if (state.equals(CHANGEPASSWORD)) {
                        switch (errCode) {
                            case "3.2":
                                setMessage(BLOCKED_ERROR, 1195, LoginResult.PASSWORD_WRONG_FORMAT);
                                break;
                            case "3.1":
                                setMessage(BLOCKED_ERROR, 1194, LoginResult.PASSWORD_MATCHES_OLD);
                                break;
                            case "9.1":
                            case "9.2":
                                setGeneralError();
                                break;
                            case "9.9":
                                setGeneralError();
                                break;
                            case "9.5":
                                // Only this change-password table handles "9.5"; it gives the same
                                // pop-up values that loginError uses for that code.
                                setMessage(POP_UP, 1673, 1674, 4, -1, 1, LoginResult.ACCOUNT_NOT_USED_MUST_GENERATE_PASSWORD);
                                break;
                            default:
                                setGeneralError();
                                break;
                        }

                    } else {
                        // Any error outside the branches above gets this fixed pop-up, whatever
                        // the code, so errCode is not examined here.
                        setMessage(POP_UP, 2368, 201, 3, 9, 1, 1, LoginResult.BLOCKED_PARTIALLY_24_HRS);
                    }

                }
            }
        }

    }


    /**
     * The result is 1 only when passwordType is exactly "0". Any other value, a missing type or a
     * missing result leaves 2.
     */
    private void checkPasswordType(CaResponse response) {
        passIndicator = 2;
        if (response.getResult() != null && response.getResult().getPasswordType() != null) {
            if (response.getResult().getPasswordType().equals("0")) {
                passIndicator = 1;
            } else {
                passIndicator = 2;
            }
        }
    }

    /**
     * Called only when the error code is empty. The flow is upper-cased for both switches, but
     * state is compared case-sensitively, so state "start" does not match START.
     */
    private void flowTypes(String flow, String state, CaResponse.Result result) {

        if (!flow.equals("")) {
            switch (flow.toUpperCase()) {
                case EXPIRED:

                    setMessage(POP_UP, 1653, 1655, 1, 1667, 1, LoginResult.PASSWORD_EXPIRED_MUST_GENERATE);
                    break;
                case LOCKED:

                    setMessage(POP_UP, 1651, 1655, 1, 1667, 1, LoginResult.ACCOUNT_LOCKED);
                    break;
                case LOGINPAGE:
                    setMessage(BLOCKED_ERROR, 1658, LoginResult.DETAILS_WRONG);
                    break;
                case AUTHENTICATE:
                    // Under AUTHENTICATE, state REISSUE gives LOGIN_REISSUE (15) and any other
                    // state gives LOGIN_SUCCESS (11).
                    if (state.equals(REISSUE)) {
                        setMessage(LOGIN_REISSUE, LoginResult.REISSUE);
                    } else {
                        setMessage(LOGIN_SUCCESS, LoginResult.LOGIN_SUCCESS);
                    }
                    break;
                case REISSUE:
                    // With a state other than START, REISSUE sets nothing, and the defaults
                    // REGULAR_ERROR and GENERAL_ERROR remain; OPENBANKING behaves the same for
                    // states other than the two consent ones.
                    if (state.equals(START))
                        setMessage(LOGIN_REISSUE_STEP_2, 319, LoginResult.CREDENTIALS_CHANGED);
                    break;
                case OPENBANKING:
                    if (state.equals(SELECTCONSENTACCOUNTS) || state.equals(CONSENTAUTHORISATION))
                        setMessage(LOGIN_SUCCESS, LoginResult.LOGIN_SUCCESS);
                    break;
                default:
                    // Flows not named above reach the second switch only when the state is START;
                    // every other state gets the general error.
                    if (state.equals(START)) {
                        switch (flow.toUpperCase()) {
                            case KBAMANDATORY:
                                // kbaType receives flow before upper-casing. For example, flow
                                // "kbaMandatory" matches this case, yet kbaType holds
                                // "kbaMandatory".
                                kbaType = flow;
                                setMessage(POP_UP, 1679, 1680, 5, 1678, 2, LoginResult.MUST_UPDATE_PHONE);
                                break;
                            case KBABLOCKED:
                                kbaType = flow;
                                // The two-argument overload sets only messageType and the result,
                                // so the 8 here is written into messageType, not into a pop-up
                                // field.
                                setMessage(POP_UP, 8, LoginResult.BLOCKED_KBA);
                                break;
                            case KBAOPTIONAL:
                                kbaType = flow;
                                setMessage(POP_UP, 1676, 1677, 5, 1678, 0, LoginResult.PHONE_NUMBER_MISSING);
                                break;
                            case REISSUEARCOTID:
                                setMessage(POP_UP, 1671, 1672, 3, 8, 0, LoginResult.CREDENTIALS_CHANGED);
                                break;
                            case MCP:
                                setMessage(LOGIN_SUCCESS_WITH_MCP, 1654, 1655, 2, 1668, 1669, 0, "", LoginResult.MUST_CHANGE_PASSWORD);
                                break;
                            case ABOUTTOEXPIRE:
                                // The expiry date from the result travels through the String
                                // overload into message, alongside the two-button pop-up values
                                // shared with the MCP case.
                                setMessage(LOGIN_ABOUT_TO_EXPIRED, 1654, 1655, 2, 1668, 1669, 0, result.getExpiredDate(), LoginResult.ABOUT_TO_EXPIRE);
                                break;
                            default:
                                setGeneralError();
                                break;
                        }

                    } else {
                        setGeneralError();
                    }
                    break;
            }
        } else {
            // An empty flow with no error code still produces a pop-up with GENERAL_ERROR, not a
            // success.
            setMessage(POP_UP, 1664, 1665, 3, 8, 0, LoginResult.GENERAL_ERROR);
        }
    }


    /**
     * The state splits the codes into two tables: START uses the first table, and any other state
     * uses the second. Both map "3.7" to the same outdated-phone pop-up, while the other codes
     * differ.
     */
    private void forgotMyUserNameError(String errCode, CaResponse response, String flow, String state) {
        if (state.equals(START)) {
            switch (errCode) {
                case "13.1":
                    setMessage(POP_UP, 1653, 1674, 4, -1, 1, LoginResult.PASSWORD_EXPIRED_MUST_GENERATE);
                    break;
                case "1.3.1":
                    setMessage(POP_UP, 3986, 3987, 3, 3163, 1, 1, LoginResult.RESTORE_USERNAME_BLOCKED_24HRS);
                    break;
                case "1.6.1":
                    setMessage(BLOCKED_ERROR, 3985, LoginResult.LAST_TRY_BEFORE_24HRS_RESTORE_OPTION_LOCK);
                    break;
                case "1.6":
                    setMessage(BLOCKED_ERROR, 3984, LoginResult.RESTORE_DETAILS_WRONG_DETAILS);
                    break;
                case "1.3.3":
                    setMessage(POP_UP, 3988, 1674, 3, 3163, 1, LoginResult.PASSWORD_EXPIRED_MUST_GENERATE);
                    break;
                case "1.6.7":
                    setMessage(POP_UP, 3989, 3990, 3, 3163, 1, LoginResult.ACCOUNT_PROTECTION_RESTORE_USERNAME_BLOCKED);
                    break;
                case "3.7":
                    setMessage(POP_UP, 3991, 3992, 3, 3163, 1, LoginResult.PHONE_NUMBER_OUTDATED);
                    break;
                default:
                    setGeneralError();
                    break;

            }

        } else {

            // "9.1", "9.2" and "9.9" share a retry message here, unlike the start table, where
            // they fall to the general error.
            switch (errCode) {
                case "1.4.1":
                case "1.5.1":
                case "1.5.2":
                    setMessage(POP_UP, 200, 201, 3, 9, 1, 1, LoginResult.BLOCKED_PARTIALLY);
                    break;
                case "1.7.1":
                    setMessage(BLOCKED_ERROR, 199, LoginResult.LAST_TRY_BEFORE_24HRS_PARTIALLY_LOCK);
                    break;
                case "9.1":
                case "9.2":
                case "9.9":
                    setMessage(BLOCKED_ERROR, 2358, LoginResult.TEMP_ERROR_TRY_AGAIN);
                    break;
                case "1.7":
                    setMessage(BLOCKED_ERROR, 2355, LoginResult.OTP_UNRECOGNIZED_CODE);
                    break;
                case "3.7":
                    setMessage(POP_UP, 3991, 3992, 3, 3163, 1, LoginResult.PHONE_NUMBER_OUTDATED);
                    break;
                default:
                    setGeneralError();
                    break;

            }

        }
    }

    /**
     * With no error code, the flow and state decide the outcome; otherwise only the code matters,
     * and flow and state are ignored.
     */
    private void loginError(String errCode, String flow, String state, CaResponse.Result result) {

        if (errCode.equals("")) {
            flowTypes(flow, state, result);
        } else {
            switch (errCode) {
                case "13.3":
                    setMessage(POP_UP, 1651, 1655, 1, 1667, 1, LoginResult.BLOCKED);
                    break;
                case "13.1":
                    setMessage(POP_UP, 1653, 1674, 4, -1, 1, LoginResult.PASSWORD_EXPIRED_MUST_GENERATE);
                    break;
                case "1.1.1":
                    setMessage(POP_UP, 1660, 1661, 4, 1657, 0, LoginResult.PRIVACY_PROTECTION_APP_AND_WEBSITE_ACCESS_BLOCKED);
                    break;
                case "9.5":
                    setMessage(POP_UP, 1673, 1674, 4, -1, 1, LoginResult.ACCOUNT_NOT_USED_MUST_GENERATE_PASSWORD);
                    break;
                case "13.2":
                    setMessage(POP_UP, 1652, 1655, 1, 1667, 1, LoginResult.ACCOUNT_BLOCKED_UN_ACCESSED_SIX_MONTHS);
                    break;
                case "9.9":
                    setMessage(POP_UP, 1664, 1665, 3, 8, 0, LoginResult.TEMP_ERROR_LOGIN);
                    break;
                case "1.6.1":
                    setMessage(BLOCKED_ERROR, 1659, LoginResult.LAST_TRY);
                    break;
                case "9.6":
                    setMessage(POP_UP, 1662, 1663, 4, -1, 1, LoginResult.USER_NOT_REGISTERED_TO_BRANOTEC);
                    break;
                case "1.6":
                    setMessage(BLOCKED_ERROR, 1658, LoginResult.DETAILS_WRONG);
                    break;
                default:
                    setGeneralError();
                    break;
            }
        }
    }

    /**
     * Reads the flow and state fields set in the constructor rather than taking them as
     * parameters. For "3.7", the case-sensitive check means flow "secondstepup", which reaches
     * here through equalsIgnoreCase, gets the general error.
     */
    private void otpSecondStepup(String errCode) {
        switch (errCode) {
            case "3.7":
                if (flow.equals("SECONDSTEPUP") && state.equals(STEPUPOTP)) {
                    setMessage(POP_UP, 2374, 2375, 5, 2376, -1, 0, "3.7.0", LoginResult.PHONE_NUMBER_MISSING);
                } else {
                    setGeneralError();
                }
                break;
            case "1.4.1":
                setMessage(POP_UP, 200, 201, 3, 9, 1, 1, LoginResult.BLOCKED_PARTIALLY);
                break;
            case "1.7.1":
                setMessage(BLOCKED_ERROR, 199, LoginResult.LAST_TRY_BEFORE_24HRS_PARTIALLY_LOCK);
                break;
            case "9.1":
            case "9.2":
                setMessage(BLOCKED_ERROR, 2358, LoginResult.TEMP_ERROR_TRY_AGAIN);
                break;
            case "1.5.1":
            case "1.5.2":
                setMessage(POP_UP, 2364, 201, 3, 9, 0, LoginResult.BLOCKED_PARTIALLY_24_HRS);
                break;
            case "1.5.3":
                setMessage(BLOCKED_ERROR, 2357, LoginResult.OTP_EXPIRED);
                break;
            case "1.4.3":
                setMessage(POP_UP, 2370, 2365, 3, 2367, 0, LoginResult.CANT_COMPLETE_ACTION);
                // Besides setting the message, "1.4.3" and "9.9" pass false to the static
                // ResponseErrorInterceptor.setRetryPending, so this constructor also changes state
                // shared with that interceptor.
                ResponseErrorInterceptor.setRetryPending(false);
                break;
            case "1.7":
                // Only the state "MIRSHAM" turns "1.7" into OTP_WRONG_ANSWER; every other state
                // gets OTP_UNRECOGNIZED_CODE.
                if (state.equals("MIRSHAM")) {
                    setMessage(BLOCKED_ERROR, 198, LoginResult.OTP_WRONG_ANSWER);
                } else {
                    setMessage(BLOCKED_ERROR, 2355, LoginResult.OTP_UNRECOGNIZED_CODE);
                }
                break;
            case "9.9":
                setMessage(POP_UP, 2359, 1665, 3, 8, 0, LoginResult.TEMP_ERROR_CANT_COMPLETE);
                ResponseErrorInterceptor.setRetryPending(false);
                break;
            default:
                setGeneralError();
                break;

        }
    }

    /**
     * Reached for state OTPUPDATE or STEPUPOTP. "3.7" and "1.5.1" also demand state STEPUPOTP. For
     * example, flow FMP with state OTPUPDATE and code "3.7" gets the general error.
     */
    private void otpStepup(String errCode) {
        switch (errCode) {
            case "3.7":
                if (flow.equals("FMP") && state.equals(STEPUPOTP)) {
                    setMessage(POP_UP, 2215, 2216, 4, -1, 1, 1, "3.7", LoginResult.PHONE_NUMBER_OUTDATED);
                } else if ((flow.equals("IMPDEVREG") || flow.equals(SECONDSTEPUP) || flow.equals(STEPUP)) && state.equals(STEPUPOTP)) {
                    setMessage(POP_UP, 2374, 2375, 5, 2376, -1, 0, "3.7.0", LoginResult.PHONE_NUMBER_MISSING);
                } else {
                    setGeneralError();
                }
                break;
            case "1.7.1":
                setMessage(BLOCKED_ERROR, 199, LoginResult.LAST_TRY_BEFORE_24HRS_PARTIALLY_LOCK);
                break;
            case "1.5.1":
                if (flow.equals("FMP") && state.equals(STEPUPOTP)) {
                    // Flow FMP with state STEPUPOTP gets the restore-password block; any other
                    // combination gets the generic 24-hour partial block.
                    setMessage(POP_UP, 2219, 201, 3, 9, 1, 1, LoginResult.RESTORE_PASSWORD_BLOCKED_24HRS);
                } else {
                    setMessage(POP_UP, 2368, 201, 3, 9, 1, 1, LoginResult.BLOCKED_PARTIALLY_24_HRS);
                }
                break;
            case "1.7":
                setMessage(BLOCKED_ERROR, 2355, LoginResult.OTP_UNRECOGNIZED_CODE);
                break;
            case "1.6":
                setMessage(BLOCKED_ERROR, 2211, LoginResult.DETAILS_WRONG);
                break;
            case "9.1":
                setMessage(POP_UP, 2359, 1665, 3, 8, 0, LoginResult.TEMP_ERROR_CANT_COMPLETE);
                break;
            case "9.2":
            case "9.9":
                setMessage(POP_UP, 2359, 1665, 3, 8, 0, LoginResult.TEMP_ERROR_CANT_COMPLETE);
                break;
            default:
                setGeneralError();
                break;

        }
    }

    /**
     * BLOCKED_ERROR with id 1197 and GENERAL_ERROR is the fallback for every unmatched code in the
     * tables above.
     */
    private void setGeneralError() {
        setMessage(BLOCKED_ERROR, 1197, LoginResult.GENERAL_ERROR);
    }

    /**
     * Each overload writes only its own parameters, so fields it omits keep their defaults. The
     * number of arguments decides which overload Java picks.
     */
    private void setMessage(int messageType, LoginResult errorObjectMsg) {
        this.messageType = messageType;
        this.errorObjectMsg = errorObjectMsg;
    }

    private void setMessage(int messageType, int clientMessage, LoginResult errorObjectMsg) {
        this.messageType = messageType;
        this.clientMessage = clientMessage;
        this.errorObjectMsg = errorObjectMsg;
    }

    /**
     * This overload leaves popUpIcon and buttonTwoText untouched, so they keep 0.
     */
    private void setMessage(int messageType, int popUpTitle, int popUpSubtitle, int buttonType, int buttonOneText, int linkToBanker, LoginResult errorObjectMsg) {
        this.messageType = messageType;
        this.popUpTitle = popUpTitle;
        this.popUpSubtitle = popUpSubtitle;
        this.buttonType = buttonType;
        this.buttonOneText = buttonOneText;
        this.linkToBanker = linkToBanker;
        this.errorObjectMsg = errorObjectMsg;
    }

    /**
     * Calls with seven ints, such as the 24-hour block pop-ups, resolve here and set popUpIcon in
     * addition to the fields of the seven-argument form.
     */
    private void setMessage(int messageType, int popUpTitle, int popUpSubtitle, int buttonType, int buttonOneText, int linkToBanker, int popUpIcon, LoginResult errorObjectMsg) {
        this.messageType = messageType;
        this.popUpTitle = popUpTitle;
        this.popUpSubtitle = popUpSubtitle;
        this.buttonType = buttonType;
        this.buttonOneText = buttonOneText;
        this.linkToBanker = linkToBanker;
        this.popUpIcon = popUpIcon;
        this.errorObjectMsg = errorObjectMsg;
    }

    /**
     * The String argument goes into message. This is the only overload used in the shown branches
     * that sets buttonTwoText together with message.
     */
    private void setMessage(int messageType, int popUpTitle, int popUpSubtitle, int buttonType, int buttonOneText, int buttonTwoText, int linkToBanker, String value, LoginResult errorObjectMsg) {
        this.messageType = messageType;
        this.popUpTitle = popUpTitle;
        this.popUpSubtitle = popUpSubtitle;
        this.buttonType = buttonType;
        this.buttonOneText = buttonOneText;
        this.linkToBanker = linkToBanker;
        this.buttonTwoText = buttonTwoText;
        this.passIndicator = passIndicator;
        this.message = value;
        this.errorObjectMsg = errorObjectMsg;
    }

    /**
     * This overload writes passIndicator from its argument, replacing any value set by
     * checkPasswordType.
     */
    private void setMessage(int messageType, int popUpTitle, int popUpSubtitle, int buttonType, int buttonOneText, int buttonTwoText, int linkToBanker, int passIndicator, int popUpIcon, LoginResult errorObjectMsg) {
        this.messageType = messageType;
        this.popUpTitle = popUpTitle;
        this.popUpSubtitle = popUpSubtitle;
        this.buttonType = buttonType;
        this.buttonOneText = buttonOneText;
        this.linkToBanker = linkToBanker;
        this.buttonTwoText = buttonTwoText;
        this.passIndicator = passIndicator;
        this.popUpIcon = popUpIcon;
        this.errorObjectMsg = errorObjectMsg;
    }
}

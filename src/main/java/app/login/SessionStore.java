/*
 * Process-wide store for session data used by the HTTP layer: cookies split into active, primary,
 * recent, consent and general slots, plus tokens, ids and account details. ApiClient's cookie jar
 * fills it after each response and calls buildCookieList for each request. The active and recent
 * setters skip cookies lacking a name or value, and filterCookies drops such entries from the
 * general list.
 */
package app.login;

import com.branotec.networkmanager.model.AllAccounts;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class SessionStore {
    /**
     * Assigned by the constructor itself, so the first getInstance both creates and registers the
     * store.
     */
    private static SessionStore instance;
    private String language = "";
    private String loginToken;
    private String pendingId = "";
    private String pendingCode;
    private String sessionCookie;
    private String sessionId;
    private Cookie activeCookie = null;
    private List<Cookie> cookieList = new ArrayList<>();
    private Cookie primaryCookie = null;
    private Cookie recentCookie = null;
    private List<AllAccounts> accountList;
    private boolean cookiesReady = false;
    private String userId;
    private String accountKey;
    private String deviceId;
    private AllAccounts allAccounts;
    private String authToken = "";
    public static String namespace = "networkmanager";
    private boolean hasAuthToken = false;
    private String sessionNonce = "";
    private Boolean offlineMode = false;
    private Boolean includeConsent = false;
    private String clientCode = "106402333";
    private String profileId;
    private String csrfToken;
    private String regionCode = null;
    private Cookie consentCookie;
    private String lastError = "";
    private String lastRequestIdValue = "";
    /**
     * Mirrors ApiClient's debug logging flag through setEnabled; a null here makes isEnabled throw
     * on unboxing.
     */
    private Boolean enabled = true;

    private SessionStore() {
        instance = this;
        setRegionCode("36");
    }

    /**
     * Later calls return the store the first call created, because the constructor records itself
     * in instance.
     */
    public static SessionStore getInstance() {
        if (instance != null) return instance;
        return new SessionStore();
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    /**
     * The token must be non-null, since isEmpty is called on it; an empty token is stored but
     * marks that no auth token is present.
     */
    public void setAuthTokenChecked(String token) {
        this.hasAuthToken = !token.isEmpty();
        this.authToken = token;
    }

    public void setPendingCode(String code) {
        this.pendingCode = code;
    }

    public void setProfileId(String pid) {
        this.profileId = pid;
    }

    public void setClientCode(String code) {
        this.clientCode = code;
    }

    /**
     * Entries with a null name() or value() are ignored, so an earlier valid cookie is kept.
     */
    public void setRecentCookie(Cookie recentCookie) {
        if (recentCookie != null && recentCookie.name() != null && recentCookie.value() != null)
            this.recentCookie = recentCookie;
    }

    public void setAllAccounts(AllAccounts allAccounts) {
        this.allAccounts = allAccounts;
    }

    public void setSessionNonce(String nonce) {
        this.sessionNonce = nonce;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setConsentCookie(Cookie consentCookie) {
        this.consentCookie = consentCookie;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Returns sessionId, the field that setSessionId and setSessionCookie both write, including
     * the value taken from the activeUser cookie.
     */
    public String getSessionCookie() {
        return this.sessionId;
    }

    public String getLoginToken() {
        return this.loginToken;
    }

    public Cookie getActiveCookie() {
        return this.activeCookie;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * With no active cookie, returns the general list, plus the consent cookie when includeConsent
     * is set and one is stored. With an active cookie and a non-empty general list, appends
     * active, primary, recent and consent after the general ones, each only if present. Example:
     * general [a, b], active S, recent R, no primary, consent off gives [a, b, S, R].
     */
    public List<Cookie> buildCookieList() {
        List<Cookie> cookies = new ArrayList<>();
        if (activeCookie == null) {
            if (this.includeConsent && this.consentCookie != null) {
                cookies.addAll(this.cookieList);
                cookies.add(this.consentCookie);
            } else
                cookies = this.cookieList;
            return cookies;
        }
        if (this.cookieList != null && this.cookieList.size() > 0) {
            cookies.addAll(this.cookieList);
            if (activeCookie != null) {
                cookies.add(getActiveCookie());
            }
            if (primaryCookie != null) {
                cookies.add(getPrimaryCookie());
            }
            if (recentCookie != null) {
                cookies.add(getRecentCookie());
            }
            if (this.includeConsent && this.consentCookie != null) {
                cookies.add(this.consentCookie);
            }
        } else {
            // An empty general list sends only the active cookie; recent, primary and consent
            // cookies are left out even when set.
            cookies.add(getActiveCookie());
        }
        return cookies;
    }

    /**
     * These account getters return null until setAllAccounts stores an AllAccounts.
     */
    public String getAccountNumber() {
        return allAccounts == null ? null : allAccounts.getAccountNumber();
    }

    public String getBankNumber() {
        return allAccounts == null ? null : allAccounts.getBankNumber();
    }

    public String getBranchNumber() {
        return allAccounts == null ? null : allAccounts.getBranchNumber();
    }

    public String getAccountKey() {
        return this.accountKey;
    }

    public String getProfileId() {
        return this.profileId;
    }

    public Cookie getRecentCookie() {
        return this.recentCookie;
    }

    public String getSessionNonce() {
        return this.sessionNonce;
    }

    public Cookie getPrimaryCookie() {
        return this.primaryCookie;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    public void setAccountList(List<AllAccounts> accounts) {
        this.accountList = accounts;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public void setSessionCookie(String sessionCookie) {
        this.sessionId = sessionCookie;
    }

    public void setLoginToken(String token) {
        this.loginToken = token;
    }

    public void setEnabled(Boolean enable) {
        this.enabled = enable;
    }

    /**
     * Entries with a null name() or value() are ignored, so a valid active cookie is never replaced
     * by an incomplete one.
     */
    public void setActiveCookie(Cookie activeCookie) {
        if (activeCookie != null && activeCookie.name() != null && activeCookie.value() != null)
            this.activeCookie = activeCookie;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Replaces the stored list with only those entries whose name() and value() are both non-null. An
     * empty input clears it.
     */
    public void filterCookies(List<Cookie> cookies) {
        cookieList.clear();
        for (int i = 0; i < cookies.size(); i++) {
            if (cookies.get(i).name() != null && cookies.get(i).value() != null)
                this.cookieList.add(cookies.get(i));
        }
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }
}

/*
 * Holds the agent's connection settings and a map of tokens, and moves them between three forms.
 * The settings are the server and config URLs, app id, session id, integration id, certificate and
 * three flags. fromJson and toJson convert to and from JSON using the key constants. fromOptions
 * builds an instance from a ConfigStore2 with defaults. writeToParcel and CREATOR carry it through
 * an Android Parcel. The URLs, app id and flags are fixed at construction, while session id,
 * tokens, integration id and cert can change afterwards.
 */
package com.soltefen.mobile.transmit;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentConfig implements AgentInfos.AgentInfo, Parcelable {

    public final static Logger logger = LogFactory.getLogger(AgentInfos.AgentInfo.class);

    /**
     * The same strings are read by fromJson and written by toJson, so a change here must suit
     * both.
     */
    public final static String SERVER_URL_KEY = "serverUrl";
    public final static String APP_ID_KEY = "appId";
    public final static String APP_CONFIG_URL_KEY = "appConfigUrl";
    public final static String IS_INTERNAL_CONFIG_KEY = "isInternalConfig";
    public final static String SESSION_ID_KEY = "sessionId";
    public final static String INTEGRATION_ID_KEY = "integrationId";
    public final static String IS_SAFE_SSL_KEY = "isSafeSSl";
    public final static String CERT_KEY = "cert";
    public final static String TOKENS_KEY = "tokens";
    public final static String DISABLE_NEW_SESSIONIZING_KEY = "disableNewSessionizing";

    public final String serverUrl;

    public final String appConfigUrl;

    public final boolean internalConfig;
    
    public final String appId;

    public String sessionId;
    
    /**
     * Starts empty; setSessionId swaps in a new empty map, so tokens added before a session change
     * are dropped.
     */
    public HashMap<String, String> tokens = new HashMap<>();

    public String integrationId;

    public String cert;

    public final boolean safeSsl;

    public final boolean disableNewSessionizing;

    public AgentConfig(String serverUrl, String appId, String appConfigUrl, boolean internalConfig, 
                        String sessionId, String integrationId, boolean safeSsl, String cert, boolean disableNewSessionizing) {
        this.serverUrl = serverUrl;
        this.appConfigUrl = appConfigUrl;
        this.internalConfig = internalConfig;
        this.appId = appId;
        this.sessionId = sessionId;
        this.integrationId = integrationId;
        this.safeSsl = safeSsl;
        this.cert = cert;
        this.disableNewSessionizing = disableNewSessionizing;
    }

    /**
     * A missing serverUrl, appId or sessionId, or any of the three boolean keys, makes the getter
     * throw JSONException; appConfigUrl, integrationId and cert become null when absent.
     */
    public static AgentConfig fromJson(JSONObject jsonObject) throws JSONException{
        String serverUrl = jsonObject.getString(SERVER_URL_KEY);
        String appId = jsonObject.getString(APP_ID_KEY);
        String appConfigUrl = jsonObject.has(APP_CONFIG_URL_KEY) ?
                jsonObject.getString(APP_CONFIG_URL_KEY) :
                null;
        boolean isInternal = jsonObject.getBoolean(IS_INTERNAL_CONFIG_KEY);
        String sessionId = jsonObject.getString(SESSION_ID_KEY);
        String integrationId = jsonObject.has(INTEGRATION_ID_KEY) ? 
                jsonObject.getString(INTEGRATION_ID_KEY) :
                null;
        boolean safeSsL = jsonObject.getBoolean(IS_SAFE_SSL_KEY);
        boolean disableNewSessionizing = jsonObject.getBoolean(DISABLE_NEW_SESSIONIZING_KEY);
        String cert = jsonObject.has(CERT_KEY) ? 
                jsonObject.getString(CERT_KEY) :
                null;
        JSONObject tokensJson = jsonObject.has(TOKENS_KEY) ? 
                jsonObject.getJSONObject(TOKENS_KEY) :
                null;
        // Absent tokens leave this null, so the constructor's empty map is kept; present ones are
        // copied with each value read through getString.
        HashMap<String, String> tokens = null;
        if (tokensJson != null) {
            tokens = new HashMap<>();
            Iterator<String> keysIterator = tokensJson.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                tokens.put(key,tokensJson.getString(key));
            }
        }
        AgentConfig config = new AgentConfig(serverUrl, appId, appConfigUrl, isInternal, sessionId, integrationId, safeSsL, cert, disableNewSessionizing);
        if (tokens != null) {
            config.addTokens(tokens);
        }
        return config;
    }
    
    /**
     * applicationConfigUrl is given url as its default, isInternalConfig and
     * disableNewSessionizing false, and safe_ssl true; each value is cast, so a stored value of
     * another type throws ClassCastException.
     */
    public static AgentInfos.AgentInfo fromOptions(ConfigStore2 configStore2, String sessionId){
        String url = (String) configStore2.get("url");
        String applicationConfigUrl = (String) configStore2.getOrDefault("applicationConfigUrl" ,url);
        boolean isInternalConfig = (boolean) configStore2.getOrDefault("isInternalConfig" ,false);
        String appId = (String) configStore2.get("appid");
        boolean safeSsL = (boolean) configStore2.getOrDefault("safe_ssl" ,true);
        boolean disableNewSessionizing = (boolean) configStore2.getOrDefault("disableNewSessionizing" ,false);
        String cert = (String) configStore2.get("cert" );
        // integrationId starts null here; setIntegrationId can fill it in later.
        return new AgentConfig(url, appId, applicationConfigUrl, isInternalConfig, sessionId, null, safeSsL, cert, disableNewSessionizing);
    }

    @Override
    public String getCert() {
        return cert;
    }

    /**
     * Switching session discards every token, because the old map is replaced rather than cleared.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        tokens = new HashMap<>();
    }

    /**
     * putAll overwrites tokens with the same key and keeps the others.
     */
    public void addTokens(Map<String, String> tokens) {
        this.tokens.putAll(tokens); 
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    @Override
    public String getAppConfigUrl() {
        return appConfigUrl;
    }

    @Override
    public boolean isInternalConfig() {
        return internalConfig;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the map itself, so changes made through it change this object's equality and hash.
     */
    @Override
    public Map<String, String> getTokens() {
        return tokens;
    }

    /**
     * The class must match exactly, so subclass instances never compare equal. serverUrl,
     * sessionId and appId are dereferenced directly, so equality expects them set; the other
     * references are compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AgentConfig.class != o.getClass()) return false;

        AgentConfig that = (AgentConfig) o;

        if (internalConfig != that.internalConfig) return false;
        if (disableNewSessionizing != that.disableNewSessionizing) return false;
        if (safeSsl != that.safeSsl) return false;
        if (!serverUrl.equals(that.serverUrl)) return false;
        if (appConfigUrl != null ? !appConfigUrl.equals(that.appConfigUrl) : that.appConfigUrl != null)
            return false;
        if (!sessionId.equals(that.sessionId)) return false;
        if (integrationId != null ? !integrationId.equals(that.getIntegrationId()) : that.integrationId != null)
            return false;
        if (!appId.equals(that.appId)) return false;
        if (tokens != null ? !tokens.equals(that.tokens) : that.tokens != null) return false;
        return cert != null ? cert.equals(that.cert) : that.cert == null;
    }

    @Override
    public String getIntegrationId() {
        return integrationId;
    }

    @Override
    public String getAppId(){
        return appId;
    }

    @Override
    public String getSessionId(){
        return sessionId;
    }

    /**
     * Combines the same ten fields that equals compares, multiplying by 31 at each step, so equal
     * objects give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = serverUrl.hashCode();
        result = 31 * result + (appConfigUrl != null ? appConfigUrl.hashCode() : 0);
        result = 31 * result + (internalConfig ? 1 : 0);
        result = 31 * result + (disableNewSessionizing ? 1 : 0);
        result = 31 * result + sessionId.hashCode();
        result = 31 * result + (integrationId != null ? integrationId.hashCode() : 0);
        result = 31 * result + appId.hashCode();
        result = 31 * result + (safeSsl ? 1 : 0);
        result = 31 * result + (tokens != null ? tokens.hashCode() : 0);
        result = 31 * result + (cert != null ? cert.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isSafeSsl() {
        return safeSsl;
    }

    @Override
    public boolean isDisableNewSessionizing() {
        return disableNewSessionizing;
    }

    /**
     * JSONObject.put with a null value removes the key, so a null appConfigUrl, integrationId or
     * cert is left out and fromJson's has checks read it back as null. tokens are always written,
     * possibly as an empty object. Any JSONException is logged and the result becomes {}.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SERVER_URL_KEY, serverUrl);
            jsonObject.put(APP_ID_KEY, appId);
            jsonObject.put(APP_CONFIG_URL_KEY, appConfigUrl);
            jsonObject.put(IS_INTERNAL_CONFIG_KEY, internalConfig);
            jsonObject.put(DISABLE_NEW_SESSIONIZING_KEY, disableNewSessionizing);
            jsonObject.put(SESSION_ID_KEY, sessionId);
            jsonObject.put(INTEGRATION_ID_KEY, integrationId);
            jsonObject.put(IS_SAFE_SSL_KEY, safeSsl);
            jsonObject.put(CERT_KEY, cert);
            JSONObject tokensMap = new JSONObject();
            for (Map.Entry<String, String> entry : tokens.entrySet()) {
                tokensMap.put(entry.getKey(),entry.getValue());
            }
            jsonObject.put(TOKENS_KEY,tokensMap) ;
        }
        catch (JSONException e) {
            logger.log('e',"Exception insert agent metadata into json object", e, new Object[0]);
            jsonObject = new JSONObject();
        }
        return jsonObject.toString();
    }


    /**
     * The field order is a format that createFromParcel must read in the same order; booleans go
     * out as one byte, 1 or 0, and tokens go last as a Bundle of strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverUrl);
        dest.writeString(appId);
        dest.writeString(appConfigUrl);
        dest.writeByte((byte) (internalConfig ? 1 : 0));
        dest.writeString(sessionId);
        dest.writeString(integrationId);
        dest.writeByte((byte) (safeSsl ? 1 : 0));
        dest.writeString(cert);
        dest.writeByte((byte) (disableNewSessionizing ? 1 : 0));
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    /**
     * Reads the fields in writeToParcel's order, treating any nonzero byte as true; the Bundle is
     * read with this class's loader, and its entries are added as tokens when present.
     */
    public static final Creator<AgentConfig> CREATOR = new Creator<AgentConfig>() {
        @Override
        public AgentConfig createFromParcel(Parcel source) {
             String serverUrl = source.readString();
             String appId = source.readString();
             String appConfigUrl = source.readString();
             boolean internalConfig = source.readByte() != 0;
             String sessionId = source.readString();
             String integrationId = source.readString();
             boolean safeSsl = source.readByte() != 0;
             String cert = source.readString();
             boolean disableNewSessionizing = source.readByte() != 0;
             AgentConfig agentConfig = new AgentConfig(serverUrl, appId, appConfigUrl, internalConfig, sessionId, integrationId, safeSsl, cert, disableNewSessionizing);
             Bundle bundle = source.readBundle(AgentConfig.class.getClassLoader());
             if (bundle != null) {
                 HashMap<String,String> tokens = new HashMap<>();
                 for (String key: bundle.keySet()) {
                     tokens.put(key, bundle.getString(key));
                 }
                 agentConfig.addTokens(tokens);
             }
             return agentConfig;
        }

        @Override
        public AgentConfig[] newArray(int size) {
            return new AgentConfig[size];
        }
    };

}

/*
 * Supplies a challenge key from configuration settings. When the key is absent, it derives one
 * from the customer key and the device identifier and writes the result back into the same
 * settings.
 */
package com.soltefen.mobile.config;

import android.content.Context;

import com.soltefen.mobile.transmit.AgentInfos;
import com.soltefen.mobile.crypto.CryptoFactory;
import com.soltefen.mobile.crypto.DataCipher;

public class ChallengeKeyProvider implements ChallengeKeySource {

    public final Configuration2 settings;
    public final Context context;
    public final AgentInfos.AgentInfo deviceInfo;

    public ChallengeKeyProvider(Configuration2 settings, Context context, AgentInfos.AgentInfo deviceInfo) {
        this.settings = settings;
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    /**
     * A cached value wins. Otherwise both a customer key and device info are required, and null is
     * returned if either is missing. The derived key is stored in settings, so later calls return
     * it directly.
     */
    @Override
    public String getChallengeKey() {
        String challengeKey = (String) settings.get(ConfigurationManager.CHALLENGE_KEY);
        if (null != challengeKey) {
            return challengeKey;
        }
        String customerKey = (String) settings.get(ConfigurationManager.KEY);
        if (null != customerKey && null != deviceInfo) {
            DataCipher cipher = CryptoFactory.create(4, context, customerKey);
            challengeKey = cipher.deriveKey(String.format("GB-AUTH-%s", deviceInfo.getIdentifier()));
            settings.put(ConfigurationManager.CHALLENGE_KEY, challengeKey);
            return challengeKey;
        }
        return null;
    }
}

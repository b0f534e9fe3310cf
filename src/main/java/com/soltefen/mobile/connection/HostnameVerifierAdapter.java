/*
 * Chooses the hostname verifier for HTTPS connections from the "httpsHostVerified" setting, which
 * defaults to true. While the setting is true, FallbackHostnameVerifier runs the platform default
 * verifier and, when that check fails, writes false into the same settings object. The failing
 * connection is still rejected, and later adapt calls then install the default verifier directly.
 * The adapter and its verifier share one Configuration2, which is what lets a single failure
 * change later connections.
 */
package com.soltefen.mobile.connection;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;
import com.soltefen.mobile.config.Configuration2;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerifierAdapter implements SSLTrustAdapter {

    public static final Logger LOGGER = LogFactory.getLogger(HostnameVerifierAdapter.class);
    public final Configuration2 settings;

    public HostnameVerifierAdapter(Configuration2 settings) {
        this.settings = settings;
    }


    @Override
    public void adapt(HttpURLConnection c) {
        if (c instanceof HttpsURLConnection) {
            Boolean verifyHost = settings.getBoolean("httpsHostVerified", true);
            // Both branches apply the default verifier's rules; they differ only in whether a
            // failure is logged and recorded in the settings.
            HostnameVerifier hostnameVerifier = verifyHost ? new FallbackHostnameVerifier(settings) : HttpsURLConnection.getDefaultHostnameVerifier();
            ((HttpsURLConnection) c).setHostnameVerifier(hostnameVerifier);
        }
    }

    @Override
    public Object getConnectionManager() {
        return null;
    }

    public static class FallbackHostnameVerifier implements HostnameVerifier {

        public final Configuration2 settings;

        public FallbackHostnameVerifier(Configuration2 settings) {
            this.settings = settings;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            boolean passed = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            // next connection should run the default hostname verifier only
            if (!passed) {
                getLogger().log('w', "Failed verifying host %s using DefaultHostnameVerifier", hostname);
                settings.setBoolean("httpsHostVerified", false);
            }
            return passed;
        }
    }

    public static Logger getLogger(){
        return LOGGER;
    }
}

/*
 * Wraps platform trust managers so that a TLS server must pass both their standard certificate
 * checks and a SHA-256 public-key pin check scoped to one hostname. Static state holds a default
 * pinner, built once from fixed pins, and an optional custom pinner that setPins installs;
 * getPinner chooses between them. In checkServerTrusted, every wrapped X509 manager runs before
 * the pin check, so a failure in either rejects the chain. Client checks and accepted issuers only
 * delegate.
 */
package sdk.insert.io.network;

import android.util.Pair;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.utilities.AppInfo;

final public class PinnedTrustManager implements X509TrustManager {

    private TrustManager[] trustManagers;
    private String hostname;
    private CertificatePinner chainVerifier;
    /**
     * Shared by every instance and null until setPins runs.
     */
    private static CertificatePinner customPinner;

    private static final CertificatePinner defaultPinner;

    static {
        defaultPinner = createDefaultBuilder().build();
    }

    /**
     * The Builder starts from the default pins, so added pins extend the built-in set rather than
     * replacing it.
     */
    public static final class Builder {
        private final CertificatePinner.Builder builder;

        public Builder() {
            builder = PinnedTrustManager.createDefaultBuilder();
        }

        public CertificatePinner build() {
            return builder.build();
        }

        public Builder addPin(String pattern, String... pins) {
            builder.add(pattern, pins);
            return this;
        }
    }

    // Custom pins are only used when the app allows them; otherwise the built-in pins apply.
    public static CertificatePinner getPinner() {
        if (customPinner != null && AppInfo.isCustomPinningAllowed()) {
            return customPinner;
        } else {
            return defaultPinner;
        }
    }

    /**
     * Each pair is a host pattern and one pin. Because Builder seeds the defaults, the result
     * holds the defaults plus these pins. Each call replaces the earlier custom pinner, and an
     * empty list leaves only the defaults.
     */
    public static void setPins(List<Pair<String, String>> sha256Pins) {
        Builder builder = new Builder();
        for (Pair<String, String> sha256Pin: sha256Pins) {
            builder.addPin(sha256Pin.first, sha256Pin.second);
        }
        customPinner = builder.build();
    }

    /**
     * Each host pattern has two pins, so a chain passes if it carries either key. A new builder is
     * returned on each call, so callers that add to it never change defaultPinner.
     */
    public static CertificatePinner.Builder createDefaultBuilder() {
        CertificatePinner.Builder builder = new CertificatePinner.Builder()
                .add("*.device99.mobile.analytics.example", "sha256/rS/PoT4J35pUTUq3Cm2n6/6xHOmiW7qCzqZ+eUx2AyU=")
                .add("*.device99.mobile.analytics.example", "sha256/OgBJr+9RA8MaIaxXKxbEZey/Gk5QgOak3gGCxNE7D6A=")
                .add("*.data99.mobile.analytics.example", "sha256/gSdmsy9btvqyHeevB4oYKZo5mM90m8+l5MsrSBviFsY=")
                .add("*.data99.mobile.analytics.example", "sha256/mx0w0Y0vFB5zkyBnuo41GmlAOzgoorOKWx6gmLNZc04=");

        return builder;
    }

    public PinnedTrustManager(TrustManager[] trustManagers, String hostname, CertificatePinner chainVerifier) {
        this.trustManagers = trustManagers;
        this.hostname = hostname;
        this.chainVerifier = chainVerifier;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A null array skips delegation, and entries that are not X509 are ignored. Every X509
        // manager must accept the chain, because the first one to throw ends the loop.
        if (trustManagers != null) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    ((X509TrustManager) trustManager).checkClientTrusted(chain, authType);
                }
            }
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        if (trustManagers != null) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            }
        }

        // This runs only after all delegates accept the chain. CertificatePinner throws when no
        // certificate matches a pin for this hostname, and a hostname that matches no pattern
        // passes. The exception is rethrown as CertificateException so the TLS layer sees a trust
        // failure.
        try {
            chainVerifier.check(hostname, Arrays.asList(chain));
        } catch (SSLPeerUnverifiedException ex) {
            InsertLogger.e(ex, "Hostname = '"+hostname+"', TrustManagers = '"+Arrays.toString(trustManagers)+"', " +
                    "Authentication Type = '"+authType+"', Chain = '"+Arrays.toString(chain)+"', " +
                                    "Message = '"+ex.getMessage()+"'.");
            throw new CertificateException(ex);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers from all X509 delegates are joined in order and duplicates are kept. A null
        // trustManagers array gives an empty result.
        ArrayList<X509Certificate> x509TrustedCertificates = new ArrayList<X509Certificate>();
        if (trustManagers != null) {
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    Collections.addAll(x509TrustedCertificates,
                            ((X509TrustManager) trustManager).getAcceptedIssuers());
                }
            }
        }

        return x509TrustedCertificates.toArray(
                new X509Certificate[x509TrustedCertificates.size()]);

    }
}

/*
 * Hostname verifier that ignores the SSL session and accepts a host only when its name is exactly
 * equal, case included, to the one given at construction.
 */
package com.soltefen.mobile.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SpecificHostVerifier implements HostnameVerifier {

    public final String expectedHost;

    public SpecificHostVerifier(String expectedHost) {
        this.expectedHost = expectedHost;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return expectedHost.equals(hostname);
    }
}

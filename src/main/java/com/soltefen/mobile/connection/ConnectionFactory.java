/*
 * Builds HTTP clients that share one request string, headers listener and challenge-key source,
 * choosing an SSL trust adapter for each call. With host verification on, a public key phrase
 * selects a certificate-based adapter; without one, a hostname-verifier adapter built from
 * configuration is used. With verification off, an adapter class is loaded by name at runtime, or
 * null is passed when loading fails. URLs come from the plain java.net.URL constructor.
 */
package com.soltefen.mobile.connection;

import android.content.Context;

import com.soltefen.mobile.config.ChallengeKeySource;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;

import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionFactory implements HttpClientFactory {

    public static final HttpClientImpl.UrlFactory URL_FACTORY = new HttpClientImpl.UrlFactory() {
        @Override
        public URL createUrl(final String urlString) throws MalformedURLException {
            return new URL(urlString);
        }
    };
    
    public final String createRequest;
    public final HeadersListener listener;
    public final Context context;
    public final ChallengeKeySource keyProvider;
    public final Configuration2 configuration;

    public ConnectionFactory(String request, HeadersListener headersListener, Context context, ChallengeKeySource keyProvider, Configuration2 configuration) {
        this.createRequest = request;
        this.listener = headersListener;
        this.context = context;
        this.keyProvider = keyProvider;
        this.configuration = configuration;
    }

    /**
     * Any reflection failure, including the class being absent from the classpath, returns null
     * instead of throwing.
     */
    private SSLTrustAdapter loadTrustAllAdapter() {
        try {
            Class<?> sslTrustAllClass = Class.forName("com.soltefen.mobile.trustallssl.HttpUrlConnectionTrustAllSSL");
            return (SSLTrustAdapter) sslTrustAllClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }    
    
    @Override
    public HttpClient createClient(boolean verifyHost, int timeout, String publicKeyPhrase) {
        // Each client gets a new ConnectionConfig carrying the given timeout plus the shared
        // request and key source.
        ConnectionConfig connectionConfig = new ConnectionConfig(createRequest, timeout, keyProvider);
        if (!verifyHost) {
            return new HttpClientImpl(loadTrustAllAdapter(), connectionConfig, listener, URL_FACTORY);
        } else {
            SSLTrustAdapter sslTrustAdapter;
            if (publicKeyPhrase != null) {
                sslTrustAdapter = new CertificateSslAdapter(context,publicKeyPhrase);
            } else {
                sslTrustAdapter = new HostnameVerifierAdapter(configuration);
            }
            return new HttpClientImpl(sslTrustAdapter, connectionConfig, listener, URL_FACTORY);
        }
    }
}

/*
 * Builds a TLS socket factory that trusts only the single X.509 certificate read from an
 * application asset, and installs it on the HTTPS connections passed to adapt. The SSLContext is
 * built on the first adapt call and its socket factory is cached in socketFactory, so later
 * connections reuse it. For hosts whose name contains "localhost", the hostname verifier is
 * replaced by a SpecificHostVerifier that accepts only the connection's own host name. Connections
 * that are not HTTPS are left unchanged, and getConnectionManager returns null.
 */
package com.soltefen.mobile.connection;

import android.content.Context;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertificateSslAdapter implements SSLTrustAdapter {

    public static final Logger LOGGER = LogFactory.getLogger(CertificateSslAdapter.class);

    public final String certAsset;
    public final Context context;
    /**
     * Null until the first adapt call builds it; every later call reuses the same factory.
     */
    public SSLSocketFactory socketFactory;

    public CertificateSslAdapter(Context context, String certAsset) {
        this.certAsset = certAsset;
        this.context = context;
    }

    /**
     * Parses the asset and stores it as the only entry, under alias "ca", in an empty key store of
     * the platform default type. It then initializes a TLS context with trust managers built from
     * that store. Each failure type is logged in its own catch, and every path that does not
     * return ends in the RuntimeException below, so the method never returns null.
     */
    private SSLContext createSslContext() {

        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate ca;
            InputStream certificateInput = new BufferedInputStream(context.getAssets().open(certAsset));
            try {
                ca = factory.generateCertificate(certificateInput);
            } finally {
                // Closed in finally so the asset stream is released even when certificate parsing
                // throws.
                certificateInput.close();
            }

            // Create a KeyStore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty store, and a key store must
            // be loaded before setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create a SSLContext with the certificate that uses tmf (TrustManager)
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext;
        } catch (CertificateException e) {
            LOGGER.log('e', "Failed validating certificate", e);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            LOGGER.log('e', "could not generate ssl context for certificate %s due to exception", certAsset, e);
        } catch (FileNotFoundException e) {
            LOGGER.log('e', "Can't locate certificate %s", certAsset);
        } catch (IOException e) {
            LOGGER.log('e', "Exception when trying to create ssl context", e);
        }

        // Reached only after one of the catch blocks, because the try block returns on success.
        throw new RuntimeException("e");
    }

    @Override
    public void adapt(HttpURLConnection connection) {

        // A failure while building the context propagates out of adapt as a RuntimeException, and
        // socketFactory stays null, so the next call tries again.
        if (socketFactory == null) {
            SSLContext sslContext = createSslContext();
            socketFactory = sslContext.getSocketFactory();
        }

        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection urlConnection = (HttpsURLConnection) connection;
            urlConnection.setSSLSocketFactory(socketFactory);

            // hosts containing localhost are only checked against the connection's own host
            if (connection.getURL().getHost().contains("localhost")) {
                // The match is a substring match, so a host such as "dev-localhost" also gets this
                // verifier.
                urlConnection.setHostnameVerifier(new SpecificHostVerifier(connection.getURL().getHost()));
            }
        }
    }

    @Override
    public Object getConnectionManager() {
        return null;
    }
}

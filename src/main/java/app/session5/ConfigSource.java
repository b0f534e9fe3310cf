/*
 * Declares the provider contract: an init hook and getters for a token, Credentials, AuthInfo and
 * a Long.
 */
package app.session5;

import android.content.Context;

import app.auth.AuthInfo;
import app.provider2.Credentials;

public interface ConfigSource {
    void init(Context context);

    String getToken();

    Credentials getProfile();

    AuthInfo getLocation();

    Long values();
}

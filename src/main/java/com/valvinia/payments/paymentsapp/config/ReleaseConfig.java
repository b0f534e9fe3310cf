/*
 * Release settings, which AppConfig uses at start and for any mode other than debug or stage. They
 * carry two certificate pins, logging off, a 1000 ms connect timeout and the release pin key. Base
 * and static URLs both read payments.backend.url, so when that property is set they point to the
 * same address, and otherwise to separate hosts. Like the stage settings it holds no state, so
 * parcelling writes and reads nothing.
 */
package com.valvinia.payments.paymentsapp.config;

import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

public class ReleaseConfig extends BaseConfig {

  public static final Creator<ReleaseConfig> CREATOR = new Creator<ReleaseConfig>() {
    @Override public ReleaseConfig createFromParcel(Parcel in) {
      return new ReleaseConfig();
    }

    @Override public ReleaseConfig[] newArray(int size) {
      return new ReleaseConfig[size];
    }
  };

  @Override
  public List<String> getCertificatePins() {
    // A fresh fixed-size list on each call, holding the same two pins that end PreConfig's list.
    return Arrays.asList(
        "sha256/LsQU1Uc9prVh1bCBCM+NpDcUcs0eKKTutacnjddOY+k=",
        "sha256/UaFzggJlYw1VDMFsgxj4snvFDRCXK0RuIqga8Zj00xk="

    );
  }

  @Override
  public ConfigMode getMode() {
    return ConfigMode.MODE_RELEASE;
  }

  @Override
  public String getPinKey() {
    return getReleaseKey();
  }

  @Override
  public boolean isStubbed() {
    return false;
  }

  @Override
  public int getRetryCount() {
    return 9;
  }

  @Override
  public String getSessionToken() {
    // No session token is stored for this environment, so callers always get null.
    return null;
  }

  /**
   * The servers can't be had here: the "payments.backend.url" setting points the app at the
   * backend stand-in on this machine (stubs/backend) for both base and static files.
   */
  @Override
  public String getBaseUrl() {
    return System.getProperty("payments.backend.url", "https://app.payments.example/");
  }

  @Override
  public int getConnectTimeout() {
    return 1000;
  }

  @Override
  public String getStaticUrl() {
    // Shares the base URL's property key, so when it is set the static URL no longer differs from
    // the base URL.
    return System.getProperty("payments.backend.url", "https://static.payments.example/");
  }

  @Override
  public int getMaxRetries() {
    return 15;
  }

  @Override
  public boolean isLoggingEnabled() {
    return false;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {

  }

  @Override public boolean isBypassEnabled() {
    return false;
  }
}

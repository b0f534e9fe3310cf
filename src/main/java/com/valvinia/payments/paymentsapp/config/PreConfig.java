/*
 * Stage-environment settings with fixed hosts, four certificate pins, logging on, a 3000 ms
 * connect timeout and the default pin key. It holds no state, so writeToParcel writes nothing and
 * CREATOR builds a fresh instance without reading the parcel.
 */
package com.valvinia.payments.paymentsapp.config;

import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

public class PreConfig extends BaseConfig {

  public static final Creator<PreConfig> CREATOR = new Creator<PreConfig>() {
    @Override public PreConfig createFromParcel(Parcel in) {
      return new PreConfig();
    }

    @Override public PreConfig[] newArray(int size) {
      return new PreConfig[size];
    }
  };

  @Override
  public List<String> getCertificatePins() {
    // Arrays.asList gives a fixed-size list built anew on each call; the last two pins are the
    // same as the two in ReleaseConfig.
    return Arrays.asList(
        "sha256/Z/P6jNAgKWqrg/x6peTndZwRLK9B5ZGd/qOjFoEqVf8=",
        "sha256/uOiIbYsPQsnPtM3DaBxmW8J+NXgDBgH+JwISFrezY0g=",
        "sha256/LsQU1Uc9prVh1bCBCM+NpDcUcs0eKKTutacnjddOY+k=",
        "sha256/UaFzggJlYw1VDMFsgxj4snvFDRCXK0RuIqga8Zj00xk="
    );
  }

  @Override
  public ConfigMode getMode() {
    return ConfigMode.MODE_PRE;
  }

  @Override
  public String getPinKey() {
    return getDefaultKey();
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
    return null;
  }

  @Override
  public String getBaseUrl() {
    // Unlike the debug and release settings, this host cannot be changed through the
    // payments.backend.url system property.
    return "https://apppre.payments.example/";
  }

  @Override
  public int getConnectTimeout() {
    return 3000;
  }

  @Override
  public String getStaticUrl() {
    return "https://staticpre.payments.example/";
  }

  @Override
  public int getMaxRetries() {
    return 13;
  }

  @Override
  public boolean isLoggingEnabled() {
    return true;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {

  }

  @Override public boolean isBypassEnabled() {
    return false;
  }
}

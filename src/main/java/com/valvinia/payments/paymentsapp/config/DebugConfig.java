/*
 * Debug-environment settings: no certificate pins, logging on, a 1000 ms connect timeout, and base
 * and static URLs taken from the payments.backend.url system property. Several feature flags and
 * the registration status are read from PreferenceStore on every call, so changing a stored
 * preference changes the answer without building a new config. Three string fields go through a
 * Parcel in a fixed order, sessionToken, then deviceId, then userId, and the parcel constructor
 * and writeToParcel must keep that same order or the values land in the wrong fields.
 */
package com.valvinia.payments.paymentsapp.config;

import android.os.Parcel;

import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus;
import com.valvinia.payments.paymentsapp.utils.keystore.FeatureFlags;

import java.util.List;

public class DebugConfig extends BaseConfig {

  protected DebugConfig(Parcel in) {
    sessionToken = in.readString();
    deviceId = in.readString();
    userId = in.readString();
  }

  private String sessionToken;
  private String deviceId;
  private String userId;

  /**
   * All three fields stay null here, so getSessionToken returns null unless the object was rebuilt
   * from a Parcel.
   */
  public DebugConfig() {

  }

  @Override
  public List<String> getCertificatePins() {
    // Returns null rather than an empty list, so a caller walking the pins needs a null check.
    return null;
  }

  @Override
  public ConfigMode getMode() {
    return ConfigMode.MODE_DEBUG;
  }

  @Override
  public int getRetryCount() {
    return 9;
  }

  @Override
  public String getPinKey() {
    return getDefaultKey();
  }

  /**
   * The debug servers are the backend stand-in on this machine (stubs/backend); the
   * "payments.backend.url" setting points elsewhere.
   */
  @Override
  public String getBaseUrl() {

    return System.getProperty("payments.backend.url", "http://localhost:10100/");
  }

  @Override
  public boolean isStubbed() {
    return false;
  }

  @Override
  public int getConnectTimeout() {
    return 1000;
  }

  @Override
  public String getStaticUrl() {
    // Follows getBaseUrl, so setting the system property moves the static and base URLs together.
    return getBaseUrl();
  }

  @Override
  public int getMaxRetries() {
    return 15;
  }

  @Override
  public boolean isLoggingEnabled() {
    return true;
  }

  @Override public String getSessionToken() {
    return sessionToken;
  }

  @Override public Boolean isNeemaMockEnabled() {
    return PreferenceStore.getBoolean("key_should_use_neema_registration_mock", false);
  }

  @Override public Boolean isSupportedFeature() {
    return PreferenceStore.getBoolean(FeatureFlags.mockFlag, false);
  }

  @Override public Boolean isExistingOnboarding() {
    return PreferenceStore.getBoolean("onboarding_status_existing", false);
  }

  @Override public Boolean isNewOnboarding() {
    return PreferenceStore.getBoolean("onboarding_status_new", false);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sessionToken);
    dest.writeString(deviceId);
    dest.writeString(userId);
  }

  /**
   * Rebuilds instances through the parcel constructor, which reads the three strings back in the
   * order writeToParcel wrote them.
   */
  public static final Creator<DebugConfig> CREATOR = new Creator<DebugConfig>() {
    @Override public DebugConfig createFromParcel(Parcel in) {
      return new DebugConfig(in);
    }

    @Override public DebugConfig[] newArray(int size) {
      return new DebugConfig[size];
    }
  };

  @Override public boolean isBypassEnabled() {
    return false;
  }

  @Override public RegistrationStatus getRegistrationStatus() {
    // A missing preference gives null, which equals no enum value, so the loop falls through to
    // NOT_REGISTERED; a stored string matching no getValue() does the same.
    String statusValue = PreferenceStore.getString("neema_registration_status", null);
    for (RegistrationStatus status : RegistrationStatus.values()) {
      if (status.getValue().equals(statusValue)) {
        // valueOf(status.name()) yields the same constant as status itself.
        return RegistrationStatus.valueOf(status.name());
      }
    }
    return RegistrationStatus.NOT_REGISTERED;
  }

  @Override public Boolean isWaitingTransactionsEnabled() {
    return PreferenceStore.getBoolean("use_waiting_transactions", false);
  }
}

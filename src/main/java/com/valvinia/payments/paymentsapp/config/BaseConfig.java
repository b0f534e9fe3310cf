/*
 * Sets the contract each environment fills in: URLs, timeouts, retry limits, certificate pins,
 * logging and stub flags, plus a pin key. It also supplies defaults that subclasses may override:
 * false for the feature and onboarding flags, and null for the pin key, alias, registration status
 * and bill QR. It is Parcelable with describeContents fixed here, while each subclass writes its
 * own parcel data and provides its own CREATOR.
 */
package com.valvinia.payments.paymentsapp.config;

import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus;

import java.util.List;

public abstract class BaseConfig implements Parcelable {

  public abstract List<String> getCertificatePins();

  /**
   * getPinKey overrides pick one of these two values: the debug and stage settings use this one,
   * the release settings use getReleaseKey.
   */
  public String getDefaultKey() {
    return "6d2d0cf8c12f357f4885528c296c15aa4e15cb4524a35aa400d2f0135eef89fed92156740252e56ac445deb21aa308ce90ba1e37dcb1414983b5e395e1701c16.80af015d486270f7427320e4840fa29b.08c62eba5cda5f0cf63901a0fc881b104c1b04457d050e0f1610a2193c36902b";
  }

  public String getReleaseKey() {
    return "b99ed948e809d22e8351e6da74a057774dd18584cedd7f8c86790018ee44662b88a0e0479102be6c6c8afa9f48a30f18376d5c39b895838531ade4234fbbc9ca0554b4a8cc0f44715d4e700385ee337f.b2b2009cfc42e1e8f6a603cbe2ec0722.b0e474fb7aa78d76589e7070d398b45ffc04ca515058598960858fe586c321f3";
  }

  /**
   * Null is returned only for a subclass that does not override this method.
   */
  public String getPinKey() {
    return null;
  }

  /**
   * These flags are boxed Booleans, so any override returning null would throw when a caller
   * unboxes it.
   */
  public Boolean isSupportedFeature() {
    return false;
  }

  public Boolean isNeemaMockEnabled() {
    return false;
  }

  public abstract boolean isBypassEnabled();

  public Boolean isWaitingTransactionsEnabled() {
    return false;
  }

  @Override
  public int describeContents() {
    // Zero declares that the parcelled contents hold no file descriptors.
    return 0;
  }

  /**
   * Of these values, DebugConfig, PreConfig and ReleaseConfig return only MODE_DEBUG, MODE_PRE and
   * MODE_RELEASE.
   */
  public enum ConfigMode {
    MODE_DEBUG,
    MODE_WIREMOCK,
    MODE_PRE,
    MODE_RELEASE,
    MODE_DEBUG_DEV,
    MODE_STUBS,
    WM_CI_NAME,
    WM_RECORD_NAME,
    STUBS_REGULAR_NAME,
    STUBS_LANDING_NAME,
    INTEGRATION
  }

  public abstract boolean isStubbed();

  public abstract ConfigMode getMode();

  public abstract int getRetryCount();

  public abstract String getBaseUrl();

  public abstract int getConnectTimeout();

  public abstract String getStaticUrl();

  public abstract int getMaxRetries();

  public abstract boolean isLoggingEnabled();

  public abstract String getSessionToken();

  public String getAlias() {
    return null;
  }

  public RegistrationStatus getRegistrationStatus() {
    return null;
  }

  public Boolean isExistingOnboarding() {return false;}

  public Boolean isNewOnboarding() {return false;}

  /** A bill QR preset for trying bill payment; none unless an environment gives one. */
  public String getBitgovURL() {
    return null;
  }
}

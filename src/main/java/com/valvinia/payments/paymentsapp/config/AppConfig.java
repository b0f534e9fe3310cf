/*
 * Keeps one process-wide settings object that wraps an environment-specific BaseConfig and
 * forwards almost every getter to it unchanged. selectEnvironment swaps the shared instance by
 * matching the mode string against "debug" or "stage", and any other string gives release
 * settings. Because the instance is replaced rather than changed, a caller still holding an
 * earlier AppConfig keeps the old settings. The mockEnabled flag lives only on the wrapper, so it
 * resets to false each time an environment is selected.
 */
package com.valvinia.payments.paymentsapp.config;

import java.util.List;

public class AppConfig {

  private BaseConfig config;
  /**
   * Not taken from the BaseConfig: it starts false and is set only through setMockEnabled on this
   * wrapper.
   */
  private boolean mockEnabled;
  /**
   * Both names are compared after the mode is lowercased, so they must stay in lowercase to match.
   */
  private static String stageName = "stage";
  private static String debugName = "debug";

  private AppConfig(BaseConfig config) {
    this.config = config;
  }

  // Public so Kotlin callers can read AppConfig.instance; starts with the release settings.
  public static AppConfig instance = new AppConfig(new ReleaseConfig());

  /**
   * Falls back to release settings when selectEnvironment was never called.
   */
  public static AppConfig getInstance() {
    // The field starts non-null, so this branch runs only after something has assigned null to the
    // public field.
    if (instance == null) {
      instance = new AppConfig(new ReleaseConfig());
    }
    return instance;
  }

  public static void selectEnvironment(String mode) {
    // Matching ignores case, so "DEBUG" selects DebugConfig and "Stage" selects PreConfig, while
    // "prod" falls through to release; a null mode throws NullPointerException.
    if (mode.toLowerCase().equals(debugName)) {
      instance = new AppConfig(new DebugConfig());
    } else if (mode.toLowerCase().equals(stageName)) {
      instance = new AppConfig(new PreConfig());
    } else {
      instance = new AppConfig(new ReleaseConfig());
    }
  }

  public boolean isStubbed() {
    return config.isStubbed();
  }

  public BaseConfig getConfig() {
    return config;
  }

  public List<String> getCertificatePins() {
    return config.getCertificatePins();
  }

  public BaseConfig.ConfigMode getMode() {
    return config.getMode();
  }

  public String getKey() {
    return config.getPinKey();
  }

  public int getRetryCount() {
    return config.getRetryCount();
  }

  public String getBaseUrl() {
    return config.getBaseUrl();
  }

  public int getConnectTimeout() {
    return config.getConnectTimeout();
  }

  public String getStaticUrl() {
    return config.getStaticUrl();
  }

  public int getMaxRetries() {
    return config.getMaxRetries();
  }

  public boolean isLoggingEnabled() {
    return config.isLoggingEnabled();
  }

  public void setMockEnabled(boolean mockEnabled) {
    this.mockEnabled = mockEnabled;
  }

  public boolean getMockEnabled() {
    return mockEnabled;
  }

  public boolean isBypassEnabled() {
    return config.isBypassEnabled();
  }

}

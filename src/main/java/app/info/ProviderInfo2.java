/*
 * Exposes a text label and a StreamSource, the latter returned by getSettings.
 */
package app.info;

import app.net2.StreamSource;

public interface ProviderInfo2 {
    String getLabel();
    StreamSource getSettings();
}

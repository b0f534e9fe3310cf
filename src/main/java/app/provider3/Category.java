package app.provider3;

/**
 * Which provider a check is made for; V: a device on Android 15 (V) or later
 * (app.versions.VersionSelector).
 */
public enum Category {
    PRIMARY, SECONDARY, V
}

package fr.welvivik.sdk.settings;

/** Missing from the first commit: written from its callers. Whether the app may change a setting. */
public enum SettingAccess {
    ReadOnly, ReadWrite
}

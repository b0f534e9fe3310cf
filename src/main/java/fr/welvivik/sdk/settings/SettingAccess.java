package fr.welvivik.sdk.settings;

/** Whether the app may change a setting. */
public enum SettingAccess {
    ReadOnly, ReadWrite
}

package fr.welvivik.sdk.settings;

/** A setting's value with the app's access to it. */
public final class SettingValue<T> {
    private final T value;
    private final SettingAccess access;

    public SettingValue(T value, SettingAccess access) {
        this.value = value;
        this.access = access;
    }

    public T getValue() {
        return value;
    }

    public SettingAccess getAccess() {
        return access;
    }
}

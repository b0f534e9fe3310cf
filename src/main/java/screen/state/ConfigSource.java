package screen.state;

/** Which way ScreenStateRegistry checks whether the screen is on and unlocked. */
public enum ConfigSource {
    FALLBACK,
    DISPLAY,
    KEYGUARD;

    /** The source named by a stored setting (case ignored); FALLBACK for none or an unknown name. */
    public static ConfigSource fromValue(String value) {
        for (ConfigSource source : values()) {
            if (source.name().equalsIgnoreCase(value)) {
                return source;
            }
        }
        return FALLBACK;
    }
}

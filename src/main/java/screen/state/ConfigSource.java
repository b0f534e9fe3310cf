package screen.state;

/** Which way ScreenStateRegistry checks whether the screen is on and unlocked. */
public enum ConfigSource {
    FALLBACK,
    DISPLAY,
    KEYGUARD
}

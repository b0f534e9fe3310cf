package app.auth;

/**
 * The location section of the SDK's settings (app.session5.ConfigSource.getLocation): its
 * three values as read.
 */
public final class AuthInfo {
    private final String first;
    private final String second;
    private final String third;

    public AuthInfo(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}

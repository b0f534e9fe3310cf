package app.provider2;

/**
 * The profile section of the SDK's settings (app.session5.ConfigSource.getProfile): its
 * four values as read.
 */
public final class Credentials {
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;

    public Credentials(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}

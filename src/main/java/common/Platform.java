package common;

/** The platform the library runs on, installed once at start. */
public abstract class Platform {
    private static Platform current;

    public static void install(Platform platform) {
        current = platform;
    }
}

package common;

/** Missing from the first commit: written from its callers (app.auth.arcotid). The platform the library runs on, installed once at start. */
public abstract class Platform {
    private static Platform current;

    public static void install(Platform platform) {
        current = platform;
    }
}

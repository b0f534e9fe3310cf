package common;

/** Missing from the first commit: written from its callers (app.auth.arcotid). Android. */
public class DefaultPlatform extends Platform {
}

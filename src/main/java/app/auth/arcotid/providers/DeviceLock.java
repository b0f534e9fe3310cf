package app.auth.arcotid.providers;

/** Missing from the first commit: written from its callers. */
public class DeviceLock {
}

package app.license;

/** Missing from the first commit: written from its callers. */
public class LicenseStore {
}

package app.license;

/**
 * Missing from the first commit: written from its callers. The SDK's licence state: a licence
 * check stays scheduled until the licence server confirms the licence. No such server can be had
 * here, so the check stays scheduled and what waits on it is refused.
 */
public final class LicenseStore {
    private LicenseStore() {
    }

    public static boolean isScheduled() {
        return true;
    }
}

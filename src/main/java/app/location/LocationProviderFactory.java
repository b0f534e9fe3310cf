/*
 * Chooses the LocationSource for the process and caches it. On the first call it asks
 * CheckerFactory.create for a SecurityChecker, then wraps an AltSecurityChecker in
 * GmsLocationSource or an HmsSecurityChecker in HmsLocationSource. The chosen source is stored in
 * cachedProvider under providerLock, so later calls return the same instance. When no checker, or
 * a checker of another type, comes back, null is returned and nothing is cached, so the next call
 * tries again.
 */
package app.location;

import android.content.Context;

import app.core.ExecutionGuard;
import app.provider.AltSecurityChecker;
import app.provider.CheckerFactory;
import app.provider.HmsSecurityChecker;
import app.provider.SecurityChecker;

public final class LocationProviderFactory extends CheckerFactory {
    private static LocationSource cachedProvider;
    private static int flowState;
    private static final Object providerLock;
    private static char keyCharA;
    private static char keyCharB;
    private static char keyCharC;
    private static char keyCharD;
    private static int initCounter;

    /**
     * Assigns the four static key chars; the static initializer calls it once.
     */
    static void initKeys() {
        keyCharC = '\u41c9';
        keyCharD = '\u0aac';
        keyCharB = '\uf708';
        keyCharA = '\u0aa6';
    }

    public LocationProviderFactory() {
    }

    static LocationSource getProvider(Context context) {
        // Checking and filling the cache under one lock means concurrent first calls create only
        // one source.
        synchronized (providerLock) {
            LocationSource cached = cachedProvider;
            if (cached != null) {
                return cached;
            }
            SecurityChecker checker = CheckerFactory.create(context);


            if (checker == null) {
                ExecutionGuard.check();
                return null;
            }
            LocationSource source;
            // The Alt type is tested first, so a checker that is both types would get the Play
            // services source.
            if (checker instanceof AltSecurityChecker) {
                source = new GmsLocationSource((AltSecurityChecker) checker);
            } else {
                if (!(checker instanceof HmsSecurityChecker)) {
                    ExecutionGuard.check();
                    return null;
                }
                source = new HmsLocationSource((HmsSecurityChecker) checker);
            }

            cachedProvider = source;
            ExecutionGuard.check();
            return cachedProvider;
        }
    }

    static {
        flowState = 1;
        initKeys();

        // Class initialization finishes before any static method runs, so the lock exists before
        // getProvider can use it.
        providerLock = new Object();
        int next = initCounter + 75;
        flowState = next % 128;
        int parity = next % 2;
    }
}

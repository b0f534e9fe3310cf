/*
 * Provides a SessionStore of ConfigRecord items whose getHandler hands out a fresh RequestFactory
 * and whose getAdapter hands out a fresh RequestHandler. Two static counters are read and
 * rewritten on every call, and the parity of each sum decides whether a method returns or throws,
 * so results depend on the order of earlier calls.
 */
package app.factory;

import app.items.BaseEncoder;
import app.items.SessionStore;
import app.loader.Loader;
import app.request2.RequestHandler;
import app.settings2.ConfigRecord;

public final class ConfigEntry extends SessionStore<ConfigRecord> {

    /**
     * Shared by every instance and method here; each update stores a sum modulo 128.
     */
    private static int flowCounter = 1;

    private static int flowState;

    public ConfigEntry(String name, String description, boolean state) {
        super(name, description, state);
    }

    private static RequestHandler getCacheStore() {
        RequestHandler handler = new RequestHandler();
        int current = flowState;
        // (a ^ b) + ((a & b) << 1) equals a + b, so i is flowState + 63; from the initial
        // flowState 0 it is 63, odd, so the handler is returned.
        int i = (current ^ 0x3f) + ((current & 0x3f) << 1);
        flowCounter = i % 128;
        if (i % 2 != 0) {
            return handler;
        }
        throw null;
    }

    @Override
    public final BaseEncoder getHandler() {
        int i = flowCounter + 87;
        flowState = i % 128;
        int parity = i % 2;
        RequestFactory requestFactory = getRequestFactory();
        int current = flowCounter;
        int next = (current ^ 0xf) + ((current & 0xf) << 1);
        flowState = next % 128;
        int nextParity = next % 2;
        return requestFactory;
    }

    @Override
    public final Loader getAdapter() {
        int current = flowCounter;
        // (a & b) + (a | b) also equals a + b; from flowCounter 1 this gives 122, even, so the new
        // handler is returned.
        int i = (current & 0x79) + (current | 0x79);
        flowState = i % 128;
        if (i % 2 == 0) {
            return getCacheStore();
        }
        getCacheStore();
        throw null;
    }

    private static RequestFactory getRequestFactory() {
        RequestFactory requestFx = new RequestFactory();
        int current = flowState;
        int i = (current & 5) + (current | 5);
        flowCounter = i % 128;
        if (i % 2 != 0) {
            return requestFx;
        }
        throw null;
    }
}

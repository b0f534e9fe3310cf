/*
 * Creates this package's session objects. createConfig wraps a name, description and state in a
 * ConfigEntry, buildRequest wraps a category and short in a ConfigRecord, and status reports
 * REQUEST. Like ConfigEntry, it keeps its own pair of static counters, and each call rewrites one
 * of them with a sum modulo 128 whose parity picks the branch taken.
 */
package app.factory;

import app.event.Category;
import app.event.BaseEvent;
import app.items.BaseEncoder;
import app.items.ItemGroup;
import app.items.SessionAdapter;
import app.settings2.ConfigRecord;

public final class RequestFactory extends SessionAdapter {

    private static int flowState;
    private static int flowCounter = 1;

    private static ConfigEntry newEntry(String name, String description, boolean state) {
        ConfigEntry entry = new ConfigEntry(name, description, state);
        int current = flowState;
        // ((a | b) << 1) - (a ^ b) equals a + b, so i is flowState + 117; from flowState 0 it is
        // 117, odd, so the entry is returned.
        int i = ((current | 0x75) << 1) - (current ^ 0x75);
        flowCounter = i % 128;
        if (i % 2 != 0) {
            return entry;
        }
        throw null;
    }

    private static ConfigRecord newRecord(boolean flag, Category category, short s) {
        ConfigRecord record = new ConfigRecord(false, category, s);
        int current = flowCounter;
        int i = (current & 0x1d) + (current | 0x1d);
        flowState = i % 128;
        int parity = i % 2;
        return record;
    }

    @Override
    public final BaseEncoder.Kind status() {
        // From flowState 0, i is 119, which is odd, so REQUEST is returned.
        int i = flowState + 119;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            return BaseEncoder.Kind.REQUEST;
        }
        BaseEncoder.Kind kind = BaseEncoder.Kind.REQUEST;
        throw null;
    }

    @Override
    public final BaseEvent buildRequest(Category category, short s) {
        // flowState + 46 - 1 is flowState + 45; both parity outcomes reach the same return.
        int i = flowState + 46 - 1;
        flowCounter = i % 128;
        if (i % 2 == 0) {}
        return newRecord(false, category, s);
    }

    @Override
    public final ItemGroup createConfig(String name, String description, boolean state) {
        int current = flowCounter;
        // i is flowCounter + 25; from flowCounter 1 it is 26, which is even, so the new entry is
        // returned.
        int i = (current & 0x19) + (current | 0x19);
        flowState = i % 128;
        boolean odd = i % 2 != 0;
        ConfigEntry entry = newEntry(name, description, state);
        if (odd) {
            int trap = 88 / 0;
        }

        return entry;
    }
}

package app.items;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.crypto3.CharPermuter;
import u2.error.ApiException;
import u2.error.Request;
import app.event.BaseEvent;
import app.event.Event;

/**
 * Encodes and decodes entries together with their position.
 *
 * @param <T> Entry type
 */
public abstract class SessionAdapter<T extends Event, U extends SessionStore<T>> extends BaseEncoder {
    private static long permuteKey = 5852379816224610730L;
    // Control-flow counters updated on every call
    private static int flowCounter;
    private static int flowState = 1;

    /**
     * Constructor
     */
    public SessionAdapter() {
        decodeText("", KeyEvent.getDeadChar(0, 0)).intern();
    }

    // Decodes a permuted string, skipping its four leading key chars
    private static String decodeText(String text, int length) {
        char[] input = text != null ? text.toCharArray() : null;
        synchronized (CharPermuter.permuteLock) {
            char[] chars = CharPermuter.permuteChars(permuteKey, input, length);
            CharPermuter.index = 4;
            while (true) {
                int index = CharPermuter.index;
                if (index >= chars.length) {
                    return new String(chars, 4, chars.length - 4);
                }
                index -= 4;
                CharPermuter.offset = index;
                int current = CharPermuter.index;
                chars[current] = (char) (int) (chars[current] ^ chars[current % 4] ^ CharPermuter.offset * permuteKey);
                CharPermuter.index++;
            }
        }
    }

    @Override
    protected Request buildResult(BaseEvent se) throws ApiException {
        int step = flowState + 31;
        flowCounter = step % 128;
        int branch = step % 2 != 0 ? 1 : 0;
        T event = (T) se;
        if (branch != 1) {
            Request p = this.createResult(event);
            int next = flowCounter + 113;
            flowState = next % 128;
            return p;
        }
        this.createResult(event);
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Parse the request.
     *
     * @param request Request to parse
     * @throws ApiException Parse error
     */
    @Override
    protected BaseEvent parseEntry(Request request) throws ApiException {
        int step = flowCounter + 73;
        flowState = step % 128;
        if ((step % 2 == 0 ? 14 : 11) != 14) {
            return createEntry(request);
        }
        createEntry(request);
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Create the result. Request can be managed by the
     * extender class.
     *
     * @param event Event
     * @return Request
     * @throws ApiException Error
     */
    public Request createResult(T event) throws ApiException {
        int step = flowCounter + 19;
        flowState = step % 128;
        Request param = super.buildResult(event);
        param.putInt(decodeText("", Color.alpha(0)).intern(), event.getPosition());
        int next = flowCounter + 55;
        flowState = next % 128;
        return param;
    }

    /**
     * Create the entry.
     *
     * @param p Query
     * @return Event
     * @throws ApiException Error
     */
    public T createEntry(Request p) throws ApiException {
        int step = flowCounter + 99;
        flowState = step % 128;
        T entry = (T) super.parseEntry(p);
        entry.setPosition(p.getInteger(decodeText("", ViewConfiguration.getWindowTouchSlop() >> 8).intern())
                .intValue());
        int next = flowCounter + 65;
        flowState = next % 128;
        return entry;
    }
}

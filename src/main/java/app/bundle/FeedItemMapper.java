/*
 * Maps TextRecord items to and from Request bundles for the base list mapper. readItem reads a
 * title, an array of TextRecord.Span, and the text and image fields through optString. When an
 * image string is present it is wrapped in an ArrayResource. writeItem writes the same four
 * fields, turning the spans into an array with Hasher.toArray. Field keys come from decodeString2,
 * a 16-round block routine keyed by the four static chars. It holds IndexState.lock because its
 * cursor is a shared static. The class extends the raw BundleListMapper type, so the overrides
 * take and return Object and cast at the boundary.
 */
package app.bundle;

import android.graphics.PointF;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import app.core.Hasher;
import app.crypto3.IndexState;
import u2.error.ApiException;
import u2.error.Request;
import app.resources2.ArrayResource;
import app.text.TextRecord;

public final class FeedItemMapper extends BundleListMapper {
    private static char keyA = '\u1512';
    private static char keyC = '\ub37f';
    private static char keyD = '\u4b56';
    private static char keyB = '\u052e';
    private static int opCounter = 0;
    private static int opIndex2 = 1;

    private static TextRecord readItem(Request bundle) throws ApiException {
        int step = opCounter + 121;
        opIndex2 = step % 128;
        int parity = step % 2;
        long uptimeMillis = SystemClock.uptimeMillis();
        String title = bundle.getString(decodeString2("", 3 - (uptimeMillis < 0L ? -1 : (uptimeMillis == 0L ? 0 : 1))).intern());
        TextRecord.Span[] spans = bundle.getObjectArray(TextRecord.Span.class, decodeString2("", View.resolveSizeAndState(0, 0, 0) + 10).intern());
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        String text = bundle.optString(decodeString2("", 3 + (elapsedRealtimeNanos < 0L ? -1 : (elapsedRealtimeNanos == 0L ? 0 : 1))).intern());
        String image = bundle.optString(decodeString2("", 7 + (ViewConfiguration.getWindowTouchSlop() >> 8)).intern());
        ArrayResource imageSource = null;
        // With no image string, imageSource stays null and the TextRecord is built with a null
        // image.
        if (image != null) {
            imageSource = new ArrayResource(image);
            int step2 = opIndex2 + 43;
            opCounter = step2 % 128;
            int parity2 = step2 % 2;
        }

        return new TextRecord(title, spans, text, imageSource);
    }

    private static Request writeItem(TextRecord item) throws ApiException {
        Request bundle = new Request();
        bundle.put(decodeString2("", 2 - View.getDefaultSize(0, 0)).intern(), item.getTitle());
        // The spans go out through Hasher.toArray and come back in readItem through getObjectArray
        // with TextRecord.Span.class, so both sides must agree on the array form.
        bundle.put(decodeString2("", (Process.getThreadPriority(0) + 20 >> 6) + 10).intern(), Hasher.toArray(item.getSpans()));
        bundle.put(decodeString2("", 4 + TextUtils.indexOf("", "")).intern(), item.getText());
        float length = PointF.length(0.0F, 0.0F);
        // The image is written straight from item.getImage(), so the value may be null when the
        // record has no image source.
        bundle.put(decodeString2("", 7 + (length > 0.0F ? 1 : (length == 0.0F ? 0 : -1))).intern(), item.getImage());
        int step = opIndex2 + 5;
        opCounter = step % 128;
        int parity = step % 2;
        return bundle;
    }

    // Decodes an obfuscated string constant, two chars per block.
    private static String decodeString2(String input, int length) {
        char[] source = input != null ? input.toCharArray() : null;
        synchronized (IndexState.lock) {
            char[] output = new char[source.length];
            IndexState.cursor = 0;
            char[] block = new char[2];

            // The source is consumed two chars at a time and source[cursor + 1] is read on every
            // pass, so the input length must be even.
            while (IndexState.cursor < source.length) {
                block[0] = source[IndexState.cursor];
                block[1] = source[IndexState.cursor + 1];
                char total = 58224;

                // Each round first updates block[1] from block[0], then updates block[0] from the
                // new block[1]. Swapping these two lines changes the result. The total starts at
                // 58224 and drops by 40503 each round, wrapping at 16 bits because it is a char.
                for (int round = 0; round < 16; ++round) {
                    block[1] -= (char) (((block[0] << 4) + keyC ^ block[0] + total ^ (block[0] >>> 5) + keyD));
                    block[0] -= (char) (((block[1] << 4) + keyA ^ block[1] + total ^ (block[1] >>> 5) + keyB));
                    total = (char) (total - 40503);
                }

                output[IndexState.cursor] = block[0];
                output[IndexState.cursor + 1] = block[1];
                IndexState.cursor += 2;
            }

            // Only the first length chars of the decoded buffer are returned, so length must not
            // exceed the source length.
            return new String(output, 0, length);
        }
    }

    @Override
    protected final Request itemToBundle(Object item) throws ApiException {
        int step = opCounter + 107;
        opIndex2 = step % 128;
        int parity = step % 2;
        // The cast requires every item in the list to be a TextRecord; any other type raises
        // ClassCastException here.
        Request request = writeItem((TextRecord)item);
        int step2 = opIndex2 + 123;
        opCounter = step2 % 128;
        if (step2 % 2 == 0) {
            return request;
        }
        throw null;
    }

    @Override
    protected final Object itemFromBundle(Request bundle) throws ApiException {
        int step = opCounter + 47;
        opIndex2 = step % 128;
        boolean even = step % 2 == 0;
        // Reading the item is delegated to readItem. The step values around this call only advance
        // the shared static counters.
        TextRecord record = readItem(bundle);
        if (even) {
            int quotient = 75 / 0;
        }

        int step2 = opCounter + 111;
        opIndex2 = step2 % 128;
        if (step2 % 2 != 0) {
            return record;
        }
        throw null;
    }
}

/*
 * Converts AdEntry events and AdRequest groups to and from Request maps for the TEXT_STYLE kind of
 * BaseEncoder. The base class handles the shared fields, and the private helpers here add three
 * int fields (offset, position, limit) for an entry and a slot field for a group. Each public
 * override casts its argument and hands it to one helper: buildAttributes and readFrame are paired
 * for entries, and buildNode and buildHeader for groups. Every map key comes from decodeString,
 * which reads the static chars table while holding PairState.lock. The flowIndex and flowSeed
 * counters are static, so all instances and all calls share them.
 */
package app.ads.request;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import app.crypto3.PairState;
import app.cursor.AdEntry;
import u2.error.ApiException;
import u2.error.Request;
import app.event.BaseEvent;
import app.event.Category;
import app.items.BaseEncoder;
import app.items.ItemGroup;

public final class TextStyleEncoder extends BaseEncoder {

    /**
     * Subtracted from every char that decodeString looks up in chars.
     */
    private static int charShift = 227;
    private static int flowIndex;
    private static int flowSeed = 1;
    private static char[] chars = {};
    /**
     * While isRunning is true, decodeString always takes its byte-input branch; stopRequested is
     * only checked when isRunning is false, and it picks the char input over keyArray.
     */
    private static boolean isRunning = true;
    private static boolean stopRequested = true;

    public TextStyleEncoder() {
        decodeString(null, TextUtils.getOffsetAfter("", 0) + 127, null, "").intern();
        decodeString(null, 127 - (ViewConfiguration.getScrollBarSize() >> 8), null, "").intern();
        decodeString(null, 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16), null, "").intern();
    }

    private static AdEntry newStyleFrame(boolean isEnabled, Category category, short type) {
        AdEntry adEntry = new AdEntry(false, category, type);
        int step = flowSeed + 109;
        flowIndex = step % 128;
        if (step % 2 == 0) {
            return adEntry;
        }
        throw null;
    }

    /**
     * Lets the base class fill the common fields first, then adds offset, position and limit;
     * readFrame reads the same three values back.
     */
    private Request buildAttributes(AdEntry adEntry) throws ApiException {
        int step = flowIndex + 95;
        flowSeed = step % 128;
        Request map = super.encodeEvent(adEntry);
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0.0, so the sign expression gives 0 and the key index is 127.
        map.put(decodeString(null, 127 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), null, "").intern(), adEntry.getOffset());
        // makeMeasureSpec(0, 0) packs size 0 with mode UNSPECIFIED (0), which gives 0, so the
        // index is 127.
        map.put(decodeString(null, 127 - View.MeasureSpec.makeMeasureSpec(0, 0), null, "").intern(), adEntry.getPosition());
        // Color.alpha(0) is 0, so the index is 127.
        map.put(decodeString(null, Color.alpha(0) + 127, null, "").intern(), adEntry.getLimit());
        int nextStep = flowSeed + 71;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            return map;
        }
        throw null;
    }

    /**
     * Both parity branches call the same base decodeGroup and differ only in how the slot key
     * index is computed; the cast fails if the base returns anything other than an AdRequest.
     */
    private AdRequest buildHeader(Request configMap) throws ApiException {
        int step = flowIndex + 69;
        flowSeed = step % 128;
        AdRequest adRequest;
        int keyIndex;
        if (step % 2 == 0) {
            adRequest = (AdRequest) super.decodeGroup(configMap);
            keyIndex = 1 - (ViewConfiguration.getKeyRepeatDelay() + 116);
        } else {
            adRequest = (AdRequest) super.decodeGroup(configMap);
            // The key repeat delay is far below 65536 ms, so the shift gives 0 and the index is
            // 127.
            keyIndex = 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        }
        adRequest.setSlot(configMap.get(decodeString(null, keyIndex, null, "").intern()).intValue());
        return adRequest;
    }

    // Decodes an obfuscated string by reverse lookup in the chars table.
    private static String decodeString(String textData, int keyValue, int[] keyArray, String encryptedText) {
        // Output length equals the input length, and output char i comes from input element
        // length-1-i, so the text comes out reversed. The byte branch adds keyValue to the table
        // index, while the other two subtract it.
        try {
            byte[] inputBytes = encryptedText != null ? encryptedText.getBytes("") : null;
            char[] inputChars = textData != null ? textData.toCharArray() : null;
            String result;
            synchronized (PairState.lock) {
                char[] table = chars;
                int shift = charShift;
                if (isRunning) {
                    // PairState.second holds the length and PairState.first the cursor; both are
                    // shared static fields, which is why the whole loop runs under PairState.lock.
                    char[] outputBuffer = new char[PairState.second = inputBytes.length];
                    PairState.first = 0;
                    while (PairState.first < PairState.second) {
                        // For a 3-element input, output[0] is table[input[2] + keyValue] minus
                        // charShift, then output[1] uses input[1], and output[2] uses input[0].
                        outputBuffer[PairState.first] = (char) (table[inputBytes[PairState.second - 1 - PairState.first] + keyValue] - shift);
                        PairState.first++;
                    }
                    return new String(outputBuffer);
                }
                if (stopRequested) {
                    char[] outputBuffer = new char[PairState.second = inputChars.length];
                    PairState.first = 0;
                    while (PairState.first < PairState.second) {
                        outputBuffer[PairState.first] = (char) (table[inputChars[PairState.second - 1 - PairState.first] - keyValue] - shift);
                        PairState.first++;
                    }
                    return new String(outputBuffer);
                }
                char[] outputBuffer = new char[PairState.second = keyArray.length];
                PairState.first = 0;
                while (PairState.first < PairState.second) {
                    outputBuffer[PairState.first] = (char) (table[keyArray[PairState.second - 1 - PairState.first] - keyValue] - shift);
                    PairState.first++;
                }
                result = new String(outputBuffer);
            }
            return result;
        } catch (Throwable t) {
            // The checked UnsupportedEncodingException from getBytes, or any other throwable,
            // leaves the method unwrapped even though none is declared.
            throw sneakyRethrow(t);
        }
    }

    private static AdRequest newBlock(String blockA, String blockB, boolean isEnabled) {
        AdRequest adRequest = new AdRequest(blockA, blockB, isEnabled);
        int step = flowIndex + 79;
        flowSeed = step % 128;
        return adRequest;
    }

    /**
     * Adds the slot field after the base class has encoded the group; buildHeader is the reading
     * counterpart.
     */
    private Request buildNode(AdRequest adRequest) throws ApiException {
        int step = flowSeed + 77;
        flowIndex = step % 128;
        Request map;
        int keyIndex;
        if (step % 2 != 0) {
            map = super.encodeGroup(adRequest);
            keyIndex = 56 << ViewConfiguration.getScrollBarSize() / 34;
        } else {
            map = super.encodeGroup(adRequest);
            // Scroll bar sizes stay well below 256 pixels, so the shift gives 0 and the index is
            // 127.
            keyIndex = (ViewConfiguration.getScrollBarSize() >> 8) + 127;
        }
        map.put(decodeString(null, keyIndex, null, "").intern(), adRequest.getSlot());
        int nextStep = flowSeed + 87;
        flowIndex = nextStep % 128;
        return map;
    }

    /**
     * Reads position, limit and offset back from the map into the AdEntry that the base class
     * decoded, mirroring buildAttributes.
     */
    private AdEntry readFrame(Request envelope) throws ApiException {
        int step = flowSeed + 49;
        flowIndex = step % 128;
        AdEntry adEntry = (AdEntry) super.decodeRequest(envelope);
        adEntry.setPosition(envelope.get(
                decodeString(null, 127 - TextUtils.getOffsetBefore("", 0), null, "").intern()).intValue());
        adEntry.setLimit(envelope.get(
                decodeString(null, TextUtils.lastIndexOf("", '0', 0) + 128, null, "").intern()).intValue());
        float length = PointF.length(0.0F, 0.0F);
        adEntry.setOffset(envelope.get(
                decodeString(null, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 127, null, "").intern()
        ).intValue());
        int nextStep = flowSeed + 41;
        flowIndex = nextStep % 128;
        return adEntry;
    }

    @Override
    public final Request encodeEvent(BaseEvent event) throws ApiException {
        int step = flowIndex + 95;
        flowSeed = step % 128;
        Request map = buildAttributes((AdEntry) event);
        int nextStep = flowIndex + 83;
        flowSeed = nextStep % 128;
        if (nextStep % 2 != 0) {
            return map;
        }
        throw null;
    }

    @Override
    public final BaseEvent decodeRequest(Request configMap) throws ApiException {
        int step = flowSeed + 11;
        flowIndex = step % 128;
        AdEntry styleEntry = readFrame(configMap);
        int nextStep = flowSeed + 23;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            return styleEntry;
        }
        throw null;
    }

    @Override
    public final Request encodeGroup(ItemGroup group) throws ApiException {
        int step = flowIndex + 101;
        flowSeed = step % 128;
        Request map = buildNode((AdRequest) group);
        int nextStep = flowSeed + 91;
        flowIndex = nextStep % 128;
        return map;
    }

    @Override
    public final BaseEncoder.Kind getKind() {
        int step = flowSeed + 125;
        flowIndex = step % 128;
        BaseEncoder.Kind kind = BaseEncoder.Kind.TEXT_STYLE;
        int nextStep = flowSeed + 43;
        flowIndex = nextStep % 128;
        return kind;
    }

    @Override
    public final BaseEvent createEvent(Category domain, short type) {
        int step = flowIndex + 103;
        flowSeed = step % 128;
        AdEntry adEntry = newStyleFrame(false, domain, type);
        int nextStep = flowIndex + 67;
        flowSeed = nextStep % 128;
        return adEntry;
    }

    @Override
    public final ItemGroup decodeGroup(Request configMap) throws ApiException {
        int step = flowIndex + 9;
        flowSeed = step % 128;
        AdRequest adRequest = buildHeader(configMap);
        int nextStep = flowSeed + 119;
        flowIndex = nextStep % 128;
        return adRequest;
    }

    @Override
    public final ItemGroup createGroup(String blockA, String blockB, boolean isEnabled) {
        int step = flowIndex + 21;
        flowSeed = step % 128;
        AdRequest adRequest = newBlock(blockA, blockB, isEnabled);
        int nextStep = flowSeed + 3;
        flowIndex = nextStep % 128;
        return adRequest;
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * throwable propagates as is; the RuntimeException return type lets the caller write throw,
     * which ends the caller's control flow.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

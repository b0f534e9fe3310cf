/*
 * A concrete BaseLoader whose configuration key comes from decode, passed on with
 * CachePolicy.DEFAULT and a true flag. decode builds a string from an encoded char array, working
 * two characters at a time against a square lookup table held in static fields. Its working state
 * lives in the shared MultiState fields.
 */
package app.resource;

import android.graphics.Color;
import android.view.ViewConfiguration;

import app.crypto3.MultiState;
import app.loader2.BaseLoader;
import app.policy.CachePolicy;

/**
 * Loader whose configuration key is decoded at construction.
 */
public final class DecodingLoader extends BaseLoader {
    /**
     * Read as a row-major grid whose width is size, so a cell sits at position row * size +
     * column.
     */
    private static char[] table = {};
    private static char size = 4;

    public DecodingLoader() {
        super(decode(33 - Color.green(0),
            "",
            (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 28)).intern(), CachePolicy.DEFAULT, true);
    }

    /**
     * Decodes character pairs by looking them up in a square character table; equal pairs
     * and an odd trailing character are only shifted by {@code secretKey}.
     */
    private static String decode(int length, String encoded, byte secretKey) {
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The index, the pair of characters and their rows and columns all live in MultiState's
        // static fields. The whole pass therefore runs under MultiState.lock, so concurrent decode
        // calls cannot overwrite each other's progress.
        synchronized (MultiState.lock) {
            int firstIndex;
            int secondIndex;
            char[] chars = DecodingLoader.table;
            char width = DecodingLoader.size;
            char[] decoded = new char[length];
            // An odd length leaves one unpaired final character, which is shifted down by
            // secretKey. The length is then cut to an even count: a length of 5 shifts index 4 and
            // pairs indices 0-1 and 2-3.
            if ((length % 2) != 0) {
                length--;
                decoded[length] = (char) (encodedChars[length] - secretKey);
            }
            if (length > 1) {
                MultiState.index = 0;
                while (MultiState.index < length) {
                    MultiState.first = encodedChars[MultiState.index];
                    MultiState.second = encodedChars[MultiState.index + 1];
                    // Identical characters would map to the same grid cell, so the pair is only
                    // shifted by secretKey.
                    if (MultiState.first == MultiState.second) {
                        decoded[MultiState.index] = (char) (MultiState.first - secretKey);
                        decoded[MultiState.index + 1] = (char) (MultiState.second - secretKey);
                    } else{
                        // A character's code gives its cell: with width 4, code 9 is row 2, column
                        // 1.
                        MultiState.firstRow = MultiState.first / width;
                        MultiState.firstColumn = MultiState.first % width;
                        MultiState.secondRow = MultiState.second / width;
                        MultiState.secondColumn = MultiState.second % width;
                        // Same column: each character moves up one row, wrapping from row 0 to the
                        // last row. With width 4, codes 5 and 9 (rows 1 and 2, column 1) become
                        // table indices 1 and 5.
                        if (MultiState.firstColumn == MultiState.secondColumn) {
                            MultiState.firstRow = (MultiState.firstRow + width - 1) % width;
                            MultiState.secondRow = (MultiState.secondRow + width - 1) % width;
                            firstIndex = MultiState.firstRow * width +
                                    MultiState.firstColumn;
                            secondIndex =
                                    MultiState.secondRow * width +
                                            MultiState.secondColumn;
                            int position = MultiState.index;
                            decoded[position] = chars[firstIndex];
                            decoded[position + 1] = chars[secondIndex];
                        } else{
                            if (MultiState.firstRow == MultiState.secondRow) {
                                // Same row: each moves one column left with the same wraparound;
                                // adding width - 1 before the modulo keeps the result
                                // non-negative.
                                MultiState.firstColumn = (MultiState.firstColumn + width - 1) % width;
                                MultiState.secondColumn = (MultiState.secondColumn + width - 1) % width;
                                firstIndex = MultiState.firstRow * width +
                                        MultiState.firstColumn;
                                secondIndex =
                                        MultiState.secondRow * width +
                                                MultiState.secondColumn;
                                int position = MultiState.index;
                                decoded[position] = chars[firstIndex];
                                decoded[position + 1] = chars[secondIndex];
                            } else{
                                // Otherwise each character keeps its own row and takes the other's
                                // column. With width 4, codes 1 and 6 (row 0 column 1, row 1
                                // column 2) give table indices 2 and 5.
                                firstIndex = MultiState.firstRow * width +
                                        MultiState.secondColumn;
                                secondIndex =
                                        MultiState.secondRow * width +
                                                MultiState.firstColumn;
                                int position = MultiState.index;
                                decoded[position] = chars[firstIndex];
                                decoded[position + 1] = chars[secondIndex];
                            }
                        }
                    }
                    MultiState.index += 2;
                }
            }
            result = new String(decoded);
        }
        return result;
    }
}

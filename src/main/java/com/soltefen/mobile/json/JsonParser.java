/*
 * Walks one JSON value in a byte array by recursive descent, moving the shared cursor pos and
 * reporting each key and value to a JsonHandler as an offset and length. readValue picks a reader
 * from the first byte, and containers recurse back into it, so nested callbacks fire before their
 * enclosing member or element is reported. Every bounds check goes through ensureAvailable, which
 * throws JsonEofException; a wrong byte throws a plain JSONException.
 */
package com.soltefen.mobile.json;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * Streaming parser that reports positions inside the byte buffer to a handler.
 */
public class JsonParser implements JsonReader {

    /**
     * skipNumber consumes any run of these bytes in any order, so it tests membership only. '+',
     * 'e' and 'E' can continue a number, but readValue never starts one with them.
     */
    public static final Set<Byte> NUMBER_BYTES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'-', (byte)'+', (byte)'e', (byte)'E', (byte)'.'
    )));

    public byte[] buffer;
    public int pos;
    public JsonHandler handler;
    /**
     * Offset of the opening quote of the outermost key whose value is still being read;
     * ensureAvailable reports keyStart + 1, the key's first character. In {"a":{"b":1}} the key
     * "a" sets it to 1, and "b" at 6 leaves it alone because trackKeyStart is false until a's
     * value is done.
     */
    public int keyStart = 0;
    public boolean trackKeyStart = true;

    private void readFalse() throws JSONException {
        matchLetter(0, 'f', 'F');
        matchLetter(1, 'a', 'A');
        matchLetter(2, 'l', 'L');
        matchLetter(3, 's', 'S');
        matchLetter(4, 'e', 'E');
        pos += 5;
    }

    private void matchChar(byte b, char c) throws JSONException {
        if (b != c) {
            throw new JSONException("JSON Parse Exception");
        }
    }

    private void expectChar(char c) throws JSONException {
        hasMore();
        matchChar(buffer[pos], c);
    }


    private void readArray(int level) throws JSONException {
        expectChar('[');
        pos++;
        skipWhitespace();

        int start = pos;
        if (buffer[pos] == ']') {
            pos++;
            return;
        }

        JsonType jsonType = readValue(level);
        // end is taken before whitespace is skipped, so the span excludes trailing blanks. A
        // nested array or object span includes its brackets, and its inner callbacks have already
        // fired.
        int end = pos;
        skipWhitespace();
        handler.onValue(jsonType, buffer, start, end - start, level);

        // hasMore never returns false, so input that ends before the closing bracket throws
        // JsonEofException instead of leaving the loop.
        while (hasMore() && buffer[pos] == ',') {
            pos++;
            skipWhitespace();
            start = pos;
            jsonType = readValue(level);
            end = pos;
            handler.onValue(jsonType, buffer, start, end - start, level);
            skipWhitespace();
        }
        expectChar(']');
        pos++;
    }

    private void matchLetter(int idx, char c, char c1) throws JSONException {
        ensureAvailable(idx);
        if (buffer[pos + idx] != c && buffer[pos + idx] != c1) {
            throw new JSONException("JSON Parse Exception");
        }
    }

    private void readNull() throws JSONException {
        matchLetter(0, 'n', 'N');
        matchLetter(1, 'u', 'U');
        matchLetter(2, 'l', 'L');
        matchLetter(3, 'l', 'L');
        pos += 4;
    }

    private void readObject(int level) throws JSONException {
        expectChar('{');
        pos++;
        skipWhitespace();
        hasMore();

        if (buffer[pos] == '}') {
            pos++;
            return;
        }

        do {
            skipWhitespace();
            int start = pos;
            if (trackKeyStart) {
                keyStart = start;
                trackKeyStart = false;
            }
            readString();
            int end = pos;
            // The key span drops both quotes: for "ab" starting at 10, readString leaves pos at
            // 14, giving offset 11 and length 14 - 10 - 2 = 2.
            handler.onKey(buffer, start + 1, end - start - 2);
            skipWhitespace();

            expectChar(':');
            pos++;
            skipWhitespace();

            int valueStart = pos;
            JsonType jsonType = readValue(level);
            int valueLength = pos - valueStart;
            if (jsonType == JsonType.STRING) {
                handler.onTrimmedValue(jsonType, buffer, start + 1, end - start - 2, valueStart + 1, valueLength - 2);
            } else {
                handler.onTrimmedValue(jsonType, buffer, start + 1, end - start - 2, valueStart, valueLength);
            }
            // Only the member that claimed keyStart re-arms tracking, so nested members cannot
            // move the position an EOF reports.
            if (keyStart == start) {
                trackKeyStart = true;
            }
            skipWhitespace();
            // skipWhitespace leaves pos in range. Anything other than ',' or '}' throws, and a ','
            // followed by '}' fails in readString because a key must start with a quote.
            byte b = buffer[pos++];
            if (b == ',') {
                // continue with next pair
                continue;
            }
            matchChar(b, '}');
            break;
        } while(true);
    }

    /**
     * Only arrays and objects raise level, so elements of a top-level array report level 1 and
     * elements of an array nested in it report level 2. null, true and false match in either
     * letter case.
     */
    private JsonType readValue(int level) throws JSONException {
        hasMore();
        byte b = buffer[pos];
        switch (b) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '-':
            case '.':
                skipNumber();
                return JsonType.NUMBER;
            case 'n':
            case 'N':
                readNull();
                return JsonType.NULL;
            case 'f':
            case 'F':
                readFalse();
                return JsonType.BOOL;
            case 't':
            case 'T':
                readTrue();
                return JsonType.BOOL;
            case '"':
                readString();
                return JsonType.STRING;
            case '[':
                readArray(level +1);
                return JsonType.ARRAY;
            case '{':
                readObject(level +1);
                return JsonType.OBJECT;
            default:
                throw new JSONException("JSON Parse Exception");
        }
    }

    private void skipNumber() throws JsonEofException {
        while (hasMore() && NUMBER_BYTES.contains(buffer[pos])) {
            pos++;
        }
    }

    /**
     * Leaves pos one past the closing quote without decoding escapes. A backslash skips the next
     * byte, so \" does not end the string, and an unterminated string runs into hasMore and throws
     * JsonEofException.
     */
    private void readString() throws JSONException {
        expectChar('"');
        pos++;
        while (hasMore()) {
            byte b = buffer[pos];
            if (b == '"') {
                break;
            }
            // skip escaped char
            pos += b == '\\' ? 2 : 1;
        }
        pos++;
    }

    private boolean ensureAvailable(int idx) throws JsonEofException {
        if (buffer.length <= pos + idx) {
            throw new JsonEofException(keyStart + 1);
        }
        return true;
    }

    private void readTrue() throws JSONException {
        matchLetter(0, 't', 'T');
        matchLetter(1, 'r', 'R');
        matchLetter(2, 'u', 'U');
        matchLetter(3, 'e', 'E');
        pos += 4;
    }

    private void skipWhitespace() throws JsonEofException {
        while (hasMore() && Character.isWhitespace((char) buffer[pos])) {
            pos++;
        }
    }

    /**
     * Either confirms that pos is in range or throws, so loops guarded by it end on their second
     * test or by JsonEofException.
     */
    private boolean hasMore() throws JsonEofException {
        return ensureAvailable(0);
    }

    /**
     * Parses exactly one value starting at offset; bytes after it are not examined. The buffer and
     * handler are released and key tracking is re-armed even on failure, but pos and keyStart keep
     * their last values.
     */
    @Override
    public void parse(byte[] bytes, int offset, JsonHandler handler) throws JSONException {
        try {
            this.handler = handler;
            this.pos = offset;
            this.buffer = bytes;
            skipWhitespace();
            readValue(0);
        } finally {
            buffer = null;
            trackKeyStart = true;
            this.handler = null;
        }
    }
}

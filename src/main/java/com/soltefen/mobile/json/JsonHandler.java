/*
 * Receives parse events as spans of a shared byte array, so each key and value is located by
 * offset and length rather than decoded.
 */
package com.soltefen.mobile.json;

import com.soltefen.mobile.json.JsonReader.JsonType;

public interface JsonHandler {

    void onKey(byte[] bytes, int start, int length);

    void onValue(JsonType jsonType, byte[] bytes, int offset, int valueLength, int level);

    void onTrimmedValue(JsonType jsonType, byte[] bytes, int keyOffset, int keyLength, int valueOffset,
                        int valueLength);
}

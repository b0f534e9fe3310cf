/*
 * Signals that JSON parsing ran out of input and records an integer position for the caller.
 */
package com.soltefen.mobile.json;

import org.json.JSONException;

public class JsonEofException extends JSONException {

    public final int position;

    public JsonEofException(int position) {
        super("Json Parse EOF Exception");
        this.position = position;
    }

}

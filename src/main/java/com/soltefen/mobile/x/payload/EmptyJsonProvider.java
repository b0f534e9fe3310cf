/*
 * Returns a new empty JSONObject on every createJson call; DEFAULT is a shared instance for places
 * that need some JsonProvider.
 */
package com.soltefen.mobile.x.payload;

import org.json.JSONObject;

public class EmptyJsonProvider implements JsonProvider {

    public static final JsonProvider DEFAULT = new EmptyJsonProvider();

    public EmptyJsonProvider() {
    }

    @Override
    public JSONObject createJson() {
        return new JSONObject();
    }
}

package com.soltefen.mobile.x.payload;

import org.json.JSONObject;

/**
 * Implemented by any value that can be serialized into an event payload body.
 */
public interface JsonProvider {

    /**
     * Create the representation of the object as an instance of {@link JSONObject}
     *
     * @return His json representation.
     */
    JSONObject createJson();
}

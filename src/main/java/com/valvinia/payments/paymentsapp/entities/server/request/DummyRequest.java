/*
 * Request body with a single message field, filled at construction by a random pick from a fixed
 * array.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import java.util.Random;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DummyRequest implements DefaultRestBody {

    private static final String[] RANDOM_STRINGS = {"null"};

    private static final Random RANDOM = new Random();

    @SerializedName("message")
    @Expose
    private String message;

    public DummyRequest() {
        // With one element, nextInt(1) always returns 0, so every instance gets that same entry.
        message = RANDOM_STRINGS[RANDOM.nextInt(RANDOM_STRINGS.length)];
    }
}

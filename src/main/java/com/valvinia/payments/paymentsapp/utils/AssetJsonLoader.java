/*
 * Loads a JSON file from the app's assets and maps it with Gson to the requested class.
 */
package com.valvinia.payments.paymentsapp.utils;

import android.content.Context;

import com.valvinia.payments.paymentsapp.entities.app.enums.StaticFileName;

import java.io.InputStream;

public class AssetJsonLoader {
    private static final String TAG = "k0";

    public static <T> T loadJson(Context context, StaticFileName fileName, Class<T> clazz) {
        try {
            InputStream inputStream = context.getApplicationContext()
                    .getAssets()
                    .open(fileName.getName() + ".json");

            // The whole file is read with a single read of available() bytes, then decoded as
            // UTF-8 before parsing.
            int size = inputStream.available();
            byte[] jsonBytes = new byte[size];

            inputStream.read(jsonBytes);
            inputStream.close();

            String json = new String(jsonBytes, "UTF-8");
            return new com.google.gson.GsonBuilder().create().fromJson(json, clazz);
        } catch (Exception e) {
            // Any failure, including a missing asset or malformed JSON, is logged here and turned
            // into a null result.
            AppLogger.errorFormat(TAG, "", e);
        }

        return null;
    }
}

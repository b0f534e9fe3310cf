/*
 * Gson model that stores a non-empty description as its String hashCode plus URL-safe, unwrapped
 * Base64 of its UTF-8 bytes. For null or empty input both fields keep their defaults, 0 and null.
 */
package sdk.insert.io.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.nio.charset.Charset;

public final class ContentDescriptor {

    @SerializedName("contentDescriptionHash")
    private int descriptionHash;

    @SerializedName("contentDescriptionBase64")
    private String descriptionBase64;

    public ContentDescriptor(String description) {
        if (description != null && description.length() > 0) {
            this.descriptionHash = description.hashCode();
            this.descriptionBase64 = Base64.encodeToString(description.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
        }
    }
}

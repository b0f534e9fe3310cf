/*
 * Gson model holding one link string, exposed through getLink.
 */
package sdk.insert.io.model;

import com.google.gson.annotations.SerializedName;

public class DirectLink {

    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }
}

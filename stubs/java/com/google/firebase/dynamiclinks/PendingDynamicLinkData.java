/*
 * Stand-in for Firebase Dynamic Links' resolved link (not served by any registry); see
 * FirebaseDynamicLinks. Holds the deep link that the dynamic link carried.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}

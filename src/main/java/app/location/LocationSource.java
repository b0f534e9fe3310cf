/*
 * Shared contract for the Play services and HMS location sources; each returns a last known
 * Location or null.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

interface LocationSource {

    @SuppressLint("MissingPermission")
    Location getLocation(Context context);
}

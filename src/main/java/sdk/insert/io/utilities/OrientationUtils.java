package sdk.insert.io.utilities;

import android.content.res.Configuration;

/**
 * Names a configuration's orientation.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    public static String fromOrientation(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }
}

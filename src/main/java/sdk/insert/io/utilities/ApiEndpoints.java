package sdk.insert.io.utilities;

import android.content.Context;
import android.net.Uri;

import sdk.insert.io.Insert;
import sdk.insert.io.R;

/**
 * The backend's addresses, read from the setting insert_api_endpoint (res/values/insert.xml).
 */
public final class ApiEndpoints {

    private ApiEndpoints() {
    }

    public static Uri getApiEndpoint() {
        Context context = Insert.getApplicationContext();
        return Uri.parse(context.getString(R.string.insert_api_endpoint));
    }

    public static Uri getAnalyticsEndpoint() {
        return getApiEndpoint();
    }

    /**
     * The socket's address: the API's host, where the socket.io server listens.
     */
    public static Uri getSocketEndpoint() {
        return getApiEndpoint();
    }
}

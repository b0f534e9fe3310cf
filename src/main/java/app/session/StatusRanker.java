package app.session;

import android.content.Context;

import app.expiry.Config;
import app.expiry.DecodeException;

/**
 * Orders the results of a wallet load: the lower the rank, the better the result.
 */
public class StatusRanker {

    public static int rank(Context context, Config wallet, Status status) throws DecodeException {
        switch (status) {
            case READY:
                return 0;
            case AVAILABLE:
                return 1;
            case CANCELLED:
                return 2;
            default:
                return 3;
        }
    }
}

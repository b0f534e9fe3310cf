/*
 * Task host that can record a callback Entry in the request's store.
 */
package app.sync3;

import android.content.Context;

import app.ads.Constants;
import app.expiry.Config;
import app.sdk.callback.Entry;

public abstract class ResultTask<CB> extends TaskHost<CB> {

    public ResultTask(Context context, CB owner, Config request, Constants configs) {
        super(context, owner, request, configs);
    }

    public final void attachResponse(Entry response) {
        getRequest().getStore().getEntries().put(response);
        // Refreshes the request with the host's current context after each stored entry.
        getRequest().update(getContext());
    }
}

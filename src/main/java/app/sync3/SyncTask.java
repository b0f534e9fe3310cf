package app.sync3;

import android.content.Context;

import app.ads.AdController;
import app.ads.AdState;
import app.input2.BaseProbe;
import app.input2.EmptyMarker;
import app.keystore.LoadException;
import u2.error.ApiException;
import u2.error.Request;

/**
 * An ActionTask that makes one call to the wallet server: the subclass builds the request
 * (createConnection), the probe it opens sends it to its endpoint; an answer with an error code
 * sets the state codeToError gives and runs onNoRequests, any other answer goes to
 * handleResponse, then finish.
 */
public abstract class SyncTask<C extends TaskHost<?>> extends ActionTask<C> {

    public SyncTask(C host, boolean withProviders) {
        super(host, withProviders);
    }

    public abstract EmptyMarker createState();

    public abstract BaseProbe openSession(Context context) throws LoadException;

    public abstract Request createConnection() throws ApiException;

    public abstract void handleResponse(Request response) throws ApiException;

    public abstract byte[][] allocateBuffers();

    public abstract String getEndpoint();

    public void finish() {
    }

    /** The state a server error code leaves the task in. */
    public AdState codeToError(int code) {
        return AdState.ERROR;
    }

    /** Runs after the server refused the call, with the state already set. */
    public void onNoRequests() {
    }

    @Override
    protected final void doWork() {
        try {
            Request answer = openSession(getContext()).send(getEndpoint(), createConnection());
            int code = answer.getInt(BaseProbe.ERROR_CODE, 0);
            if (code != 0) {
                getState().setStateWithMessage(codeToError(code), answer.optString(BaseProbe.ERROR_MESSAGE, null));
                onNoRequests();
                return;
            }
            handleResponse(answer);
            finish();
        } catch (LoadException | ApiException e) {
            getState().setStateWithMessage(AdState.SERVICE_UNAVAILABLE, e.getMessage());
        }
    }
}

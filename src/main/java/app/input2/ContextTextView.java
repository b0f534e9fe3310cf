package app.input2;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.keystore.LoadException;
import app.provider3.AppConfig;
import u2.error.ApiException;
import u2.error.Request;

/**
 * A server task's call over the SDK's link to the wallet server (AppConfig): POSTs to the
 * endpoint the operation's number and name, the wallet id, the user's token and authentication
 * data if any, and the request.
 */
public final class ContextTextView extends BaseProbe {
    private final Context context;
    private final int operation;
    private final String name;

    public ContextTextView(Context context, int operation, String name) throws LoadException {
        if (context == null) {
            throw new LoadException("no context", null);
        }
        this.context = context;
        this.operation = operation;
        this.name = name;
    }

    @Override
    public Request send(String endpoint, Request body) throws LoadException {
        AppConfig server = new AppConfig(context);
        try {
            JSONObject call = new JSONObject();
            call.put("operation", operation);
            call.put("name", name);
            call.put("walletId", server.getWalletId());
            if (getConfig() != null) {
                call.put("token", getConfig().getAuthToken());
            }
            byte[] proof = getResponse() != null ? getResponse().getBytes() : null;
            if (proof != null) {
                call.put("authentication", Base64.encodeToString(proof, Base64.NO_WRAP));
            }
            call.put("request", new JSONObject(body.toString()));
            return new Request(server.call("POST", endpoint.startsWith("/") ? endpoint : "/" + endpoint, call).toString());
        } catch (IOException | JSONException | ApiException e) {
            throw new LoadException(e.getMessage(), e);
        }
    }
}

package app.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.DeviceIds;
import app.pending.Config;
import app.provider3.AppConfig;
import fr.welvivik.sdk.EligibilityCallback;
import fr.welvivik.sdk.EligibilityDenialReason;
import fr.welvivik.sdk.Product;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.SdkErrorCode;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.SdkException;

/**
 * Puts this device's wallet in place: checks that the device can pay by NFC (onEligible /
 * onDenied), enrols the wallet with the issuer's transfer data, which has the server digitise
 * the user's cards (onComplete), and turns the wallet on or off. Results reach the
 * EligibilityCallback on the main thread.
 */
public final class ActivationHandler {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final AppConfig server;
    private final EligibilityCallback callback;
    private final Object data;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public ActivationHandler(Context context, EligibilityCallback callback, Object data) throws SdkException {
        if (context == null || callback == null) {
            throw new SdkException(ErrorCode.Mandatory, "context and callback are required");
        }
        this.context = context.getApplicationContext();
        this.server = new AppConfig(context);
        this.callback = callback;
        this.data = data;
        checkEligibility();
    }

    private void checkEligibility() {
        DeviceIds.prepare();
        final boolean hce = DeviceIds.hceAllowed(context);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (hce) {
                    callback.onEligible(true, Collections.singletonList(Product.Hce), data);
                } else {
                    callback.onDenied(EligibilityDenialReason.HceNotSupported, data, null);
                }
            }
        });
    }

    public void activate(final String transferData, final String productConsumerCardId,
                         final String activationTemplateId, final String activationParameterValue) throws SdkException {
        if (transferData == null) {
            throw new SdkException(ErrorCode.Mandatory, "transfer data");
        }
        cancelled = false;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("transferData", transferData);
                    request.putOpt("productConsumerCardId", productConsumerCardId);
                    request.putOpt("activationTemplateId", activationTemplateId);
                    request.putOpt("activationParameterValue", activationParameterValue);
                    JSONObject answer = server.call("POST", "/wallets", request);
                    server.setWalletId(answer.getString("walletId"));
                    report(null);
                } catch (IOException | JSONException e) {
                    report(new Config(SdkErrorCode.NetworkNotAvailable, e.getMessage()));
                }
            }
        });
    }

    public void setActivated(final boolean activated) throws SdkException {
        final String walletId = server.getWalletId();
        if (walletId == null) {
            throw new SdkException(ErrorCode.WrongState, "no wallet enrolled");
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    server.call("POST", "/wallets/" + walletId + (activated ? "/unlock" : "/lock"), new JSONObject());
                    report(null);
                } catch (IOException | JSONException e) {
                    report(new Config(SdkErrorCode.NetworkNotAvailable, e.getMessage()));
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled(data);
            }
        });
    }

    private void report(final Config error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (error == null) {
                    callback.onComplete(data);
                } else {
                    callback.onOperationError(new SdkError(error), data);
                }
            }
        });
    }
}

package fr.welvivik.sdk.card.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.expiry.Config;
import app.pending.WalletHandler;
import app.provider3.AppConfig;
import fr.welvivik.sdk.OperationCallback;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.SdkErrorCode;
import fr.welvivik.sdk.card.Card;

/**
 * One card of the wallet, as Wallet.getCard gives it; a card the issuer has digitised as
 * ActivationRequired is activated with a code the wallet server sends to its holder
 * (requestActivationCode, then submitActivationCode).
 */
public final class CardDetail {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Card card;

    public CardDetail(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    /** Asks the server to send the holder an activation code by the chosen method. */
    public void requestActivationCode(Context context, String methodId, OperationCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("methodId", methodId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        call(context, "/activation-code", body, callback);
    }

    /** Sends the code the holder received; on success the card is active and the wallet is read again (its change reported). */
    public void submitActivationCode(Context context, String code, OperationCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        call(context, "/activation", body, callback);
    }

    private void call(final Context context, final String action, final JSONObject body, final OperationCallback callback) {
        final AppConfig server = new AppConfig(context);
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                SdkErrorCode failure = null;
                String message = null;
                Runnable changes = null;
                try {
                    String walletId = server.getWalletId();
                    if (walletId == null) {
                        failure = SdkErrorCode.ActivationRequired;
                    } else {
                        server.call("POST", "/wallets/" + walletId + "/cards/" + card.getId() + action, body);
                        Config wallet = server.loadWallet();
                        if (wallet != null) {
                            changes = WalletHandler.install(context.getApplicationContext(), wallet);
                        }
                    }
                } catch (IOException | JSONException e) {
                    message = e.getMessage();
                    failure = errorOf(message);
                }
                final SdkErrorCode code = failure;
                final String text = message;
                final Runnable report = changes;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (report != null) {
                            report.run();
                        }
                        if (code == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(new SdkError(new app.pending.Config(code, text)));
                        }
                    }
                });
            }
        });
    }

    /** The server's refusal ("HTTP 4xx {"error": code}") as an SDK error code; a network failure otherwise. */
    private static SdkErrorCode errorOf(String message) {
        if (message != null) {
            for (SdkErrorCode code : SdkErrorCode.values()) {
                if (message.contains("\"" + code.name() + "\"")) {
                    return code;
                }
            }
        }
        return SdkErrorCode.NetworkNotAvailable;
    }
}

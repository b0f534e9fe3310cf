package fr.welvivik.sdk;

import android.content.Context;

import app.pending.WalletHandler;
import fr.welvivik.sdk.authentication.AuthenticationType;
import fr.welvivik.sdk.exception.SdkException;

/**
 * A connection to the wallet. connect() connects (opens the wallet; results reach the callback, when
 * one is given), disconnect() disconnects: no result reaches the callback afterwards.
 */
public final class WalletConnection {
    private final WalletHandler handler;
    private final Relay relay;
    private final WalletClient client;

    public WalletConnection(Context context, WalletCallback callback, Object data) throws SdkException {
        this.relay = new Relay(callback);
        this.handler = new WalletHandler(context, relay, data);
        this.client = new WalletClient(context, relay, data);
    }

    /** The wallet's operations (credentials, lock, delete, transactions) on this connection: disconnect() silences them too. */
    public WalletClient getClient() {
        return client;
    }

    public void connect() throws SdkException {
        handler.startOperation(AuthenticationType.None, null);
    }

    public void disconnect() {
        relay.target = null;
    }

    /** Passes results on while connected. */
    private static final class Relay implements WalletCallback {
        volatile WalletCallback target;

        Relay(WalletCallback target) {
            this.target = target;
        }

        public void onWalletReady(Wallet wallet, Object data) {
            if (target != null) target.onWalletReady(wallet, data);
        }

        public void onWalletLocked(Object data) {
            if (target != null) target.onWalletLocked(data);
        }

        public void onOperationFailed(fr.welvivik.sdk.authentication.PinState state, SdkError error, Object data) {
            if (target != null) target.onOperationFailed(state, error, data);
        }

        public void onError(SdkError error, Object data) {
            if (target != null) target.onError(error, data);
        }

        public void onOperationError(WalletOperation operation, SdkError error, Object data) {
            if (target != null) target.onOperationError(operation, error, data);
        }

        public void onOperationSuccess(WalletOperation operation, Object data) {
            if (target != null) target.onOperationSuccess(operation, data);
        }

        public void onOperationEnded(AuthenticationType type, Object data) {
            if (target != null) target.onOperationEnded(type, data);
        }

        public void onOperationDetail(AuthenticationType type, fr.welvivik.sdk.authentication.AuthenticationError error, String uuid, Object data) {
            if (target != null) target.onOperationDetail(type, error, uuid, data);
        }
    }
}

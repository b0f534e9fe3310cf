package app.pending;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.check.Subscription;
import app.provider3.AppConfig;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.SdkErrorCode;
import fr.welvivik.sdk.Wallet;
import fr.welvivik.sdk.WalletCallback;
import fr.welvivik.sdk.WalletListener;
import fr.welvivik.sdk.WalletOperation;
import fr.welvivik.sdk.authentication.AuthenticationCredential;
import fr.welvivik.sdk.authentication.AuthenticationType;
import fr.welvivik.sdk.authentication.PinState;
import fr.welvivik.sdk.card.Card;
import fr.welvivik.sdk.card.CardStatus;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.SdkException;
import fr.welvivik.sdk.exception.ValidationException;
import fr.welvivik.sdk.transaction.event.HceTransaction;
import fr.welvivik.sdk.wallet.card.Stamped;
import u2.keys.CredentialConverter;

/**
 * Runs WalletClient's operations against the wallet server, on a worker thread, and reports each
 * to the WalletCallback on the main thread with the client's custom data. The cards live data
 * follows the current wallet.
 */
public final class WalletHandler {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final MutableLiveData<List<Stamped>> CARDS = new MutableLiveData<>();
    private static final MutableLiveData<List<HceTransaction>> TRANSACTIONS = new MutableLiveData<>();
    private static final List<HceTransaction> HISTORY = new ArrayList<>();

    private static final String LOGGED_OUT = "logged_out";
    private static volatile WalletListener listener;

    private final Context context;
    private final AppConfig server;
    private final WalletCallback callback;
    private final Object data;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean running;

    public WalletHandler(Context context, WalletCallback callback, Object data) throws SdkException {
        if (context == null || callback == null) {
            throw new SdkException(ErrorCode.Mandatory, "context and callback are required");
        }
        this.context = context.getApplicationContext();
        this.server = new AppConfig(context);
        this.callback = callback;
        this.data = data;
    }

    /** The app's listener of wallet events (logout, lock, unlock, deletion, changed cards), or null. */
    public static void setWalletListener(WalletListener walletListener) {
        listener = walletListener;
    }

    public static LiveData<List<Stamped>> getCardsLiveData(Application application, int informationMask, int activationMask) {
        publish(app.expiry.Config.getInstance());
        return CARDS;
    }

    /** The wallet's recorded contactless payments, newest first, at most count of them (all for 0). */
    public static LiveData<List<HceTransaction>> getTransactionsLiveData(Application application, int count) {
        synchronized (HISTORY) {
            TRANSACTIONS.postValue(new ArrayList<>(HISTORY.subList(0, count > 0 ? Math.min(count, HISTORY.size()) : HISTORY.size())));
        }
        return TRANSACTIONS;
    }

    /** Records a contactless payment the HCE session ended (approved or declined). */
    public static void addTransaction(HceTransaction transaction) {
        synchronized (HISTORY) {
            HISTORY.add(0, transaction);
        }
    }

    public static void publish(app.expiry.Config wallet) {
        List<Stamped> cards = new ArrayList<>();
        if (wallet.isReady()) {
            for (Subscription card : wallet.getCards().values()) {
                cards.add(new Stamped(new Card(card)));
            }
        }
        CARDS.postValue(cards);
    }

    /**
     * Makes the wallet loaded from the server the current one; the report it returns (run on the main thread) tells
     * the app's listener when its cards or their states changed, and which of its cards wait for activation, by what methods.
     */
    public static Runnable install(final Context context, final app.expiry.Config wallet) {
        final boolean cardsChanged = !states(wallet).equals(states(app.expiry.Config.getInstance()));
        wallet.install();
        publish(wallet);
        return new Runnable() {
            @Override
            public void run() {
                if (!cardsChanged || listener == null) {
                    return;
                }
                listener.onWalletCardsChanged(context);
                for (Subscription card : wallet.getCards().values()) {
                    if (card.getStatus() == CardStatus.ActivationRequired) {
                        listener.onCardsUpdated(context, card.getProductId(), wallet.getActivationMethods(card.getProductId()));
                    }
                }
            }
        };
    }

    private static Map<String, CardStatus> states(app.expiry.Config wallet) {
        Map<String, CardStatus> states = new HashMap<>();
        for (Subscription card : wallet.getCards().values()) {
            states.put(card.getProductId(), card.getStatus());
        }
        return states;
    }

    /** Checks the credential, then opens the wallet: onWalletReady; onWalletLocked when none is enrolled; onError. */
    public void startOperation(AuthenticationType type, AuthenticationCredential credential) throws SdkException {
        if (type != AuthenticationType.None) {
            CredentialConverter.toKey(credential);
        }
        begin();
        run(new Job() {
            @Override
            public void run() throws IOException, JSONException {
                final app.expiry.Config wallet = server.loadWallet();
                if (wallet == null) {
                    // no wallet enrolled on this device: the app is to provision one
                    done(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWalletLocked(data);
                        }
                    });
                    return;
                }
                if (credential == null && session().getBoolean(LOGGED_OUT, false)) {
                    // logged out on this device: the customer's credentials open the wallet again
                    done(new Runnable() {
                        @Override
                        public void run() {
                            callback.onOperationFailed(PinState.ValidationNeeded, new SdkError(new Config(SdkErrorCode.WalletLocked)), data);
                        }
                    });
                    return;
                }
                final Runnable changes = install(context, wallet);
                done(new Runnable() {
                    @Override
                    public void run() {
                        changes.run();
                        callback.onWalletReady(new Wallet(wallet), data);
                        callback.onOperationEnded(AuthenticationType.None, data);
                    }
                });
            }
        }, null);
    }

    public void synchronize() throws SdkException {
        startOperation(AuthenticationType.None, null);
    }

    public void lock() {
        operation(WalletOperation.Lock, "POST", "/lock");
    }

    /** Ends the wallet session: the server locks the wallet, this device forgets it until it is opened again. */
    public void logout() {
        operation(WalletOperation.Logout, "POST", "/lock");
    }

    public void unlock() {
        operation(WalletOperation.Lock, "POST", "/unlock");
    }

    public void delete() {
        operation(WalletOperation.Delete, "DELETE", "");
    }

    public void checkCredentials() {
        final app.expiry.Config wallet = app.expiry.Config.getInstance();
        if (!wallet.isReady()) {
            callback.onOperationFailed(PinState.ValidationNeeded, new SdkError(new Config(SdkErrorCode.WalletLocked)), data);
            return;
        }
        callback.onOperationSuccess(WalletOperation.CheckCredentials, data);
    }

    public void changeCredentials(final AuthenticationCredential oldCredential, AuthenticationCredential newCredential) throws SdkException {
        if (newCredential == null) {
            // the current credential alone: the customer logs in again, the wallet is unlocked and opened
            CredentialConverter.toKey(oldCredential);
            final String walletId = server.getWalletId();
            run(new Job() {
                @Override
                public void run() throws IOException, JSONException {
                    server.call("POST", "/wallets/" + walletId + "/unlock", new JSONObject());
                    session().edit().remove(LOGGED_OUT).commit();
                    done(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startOperation(AuthenticationType.Pin, oldCredential);
                            } catch (SdkException e) {
                                callback.onError(new SdkError(new Config(SdkErrorCode.WalletLocked)), data);
                            }
                        }
                    });
                }
            }, WalletOperation.ChangeCredentials);
            return;
        }
        if (oldCredential != null) {
            CredentialConverter.toKey(oldCredential);
        }
        CredentialConverter.toKey(newCredential);
        callback.onOperationSuccess(WalletOperation.ChangeCredentials, data);
    }

    public boolean isAllowed(AuthenticationCredential credential) throws SdkException {
        try {
            CredentialConverter.toKey(credential);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    private void operation(final WalletOperation operation, final String method, final String path) {
        final String walletId = server.getWalletId();
        if (walletId == null) {
            callback.onOperationError(operation, new SdkError(new Config(SdkErrorCode.ActivationRequired)), data);
            return;
        }
        run(new Job() {
            @Override
            public void run() throws IOException, JSONException {
                server.call(method, "/wallets/" + walletId + path, new JSONObject());
                if (operation == WalletOperation.Delete) {
                    server.setWalletId(null);
                }
                if (operation == WalletOperation.Logout) {
                    session().edit().putBoolean(LOGGED_OUT, true).commit();
                }
                if (operation == WalletOperation.Delete || operation == WalletOperation.Logout) {
                    new app.expiry.Config(null, null, null, null).install();
                    publish(app.expiry.Config.getInstance());
                }
                done(new Runnable() {
                    @Override
                    public void run() {
                        if (operation == WalletOperation.Lock && "/lock".equals(path)) {
                            callback.onWalletLocked(data);
                            if (listener != null) listener.onWalletLocked(context);
                            return;
                        }
                        callback.onOperationSuccess(operation, data);
                        if (listener == null) {
                            return;
                        }
                        if (operation == WalletOperation.Logout) {
                            listener.onLogout(context);
                        } else if (operation == WalletOperation.Delete) {
                            listener.onWalletDeleted(context);
                        } else {
                            listener.onWalletUnlocked(context);
                        }
                    }
                });
            }
        }, operation);
    }

    /** This device's wallet session: whether the customer logged out of the wallet here. */
    private android.content.SharedPreferences session() {
        return context.getSharedPreferences("wallet_session", Context.MODE_PRIVATE);
    }

    private synchronized void begin() throws SdkException {
        if (running) {
            throw new SdkException(ErrorCode.WrongState, "an operation is on going");
        }
        running = true;
    }

    private interface Job {
        void run() throws IOException, JSONException;
    }

    private void run(final Job job, final WalletOperation operation) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (IOException | JSONException e) {
                    fail(new Config(SdkErrorCode.NetworkNotAvailable, e.getMessage()), operation);
                }
            }
        });
    }

    private void done(final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WalletHandler.this) {
                    running = false;
                }
                report.run();
            }
        });
    }

    private void fail(final Config error, final WalletOperation operation) {
        done(new Runnable() {
            @Override
            public void run() {
                if (operation != null) {
                    callback.onOperationError(operation, new SdkError(error), data);
                } else {
                    callback.onError(new SdkError(error), data);
                }
            }
        });
    }
}

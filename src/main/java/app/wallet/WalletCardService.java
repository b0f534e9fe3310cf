/*
 * Serves the platform's quick access wallet: each entry point attaches an HCE transaction
 * listener, then runs a request listener against a wallet that is either the cached static one, if
 * ready, or one produced by a fresh SDK initialization whose callback stores it. Card requests
 * turn the wallet's active subscriptions into WalletCards, default card first, with card art and
 * logo icons memoized in a static LRU cache. A lazily created static callback supplies pending
 * intents and error messages. Two static string decoders, keyed by constants set in the static
 * initializer and serialized on shared lock objects, produce cache and lookup keys.
 */
package app.wallet;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Icon;
import android.service.quickaccesswallet.GetWalletCardsCallback;
import android.service.quickaccesswallet.GetWalletCardsRequest;
import android.service.quickaccesswallet.GetWalletCardsResponse;
import android.service.quickaccesswallet.QuickAccessWalletService;
import android.service.quickaccesswallet.SelectWalletCardRequest;
import android.service.quickaccesswallet.WalletCard;
import android.service.quickaccesswallet.WalletServiceEvent;
import android.util.LruCache;

import app.check.Subscription;
import app.core.ExecutionGuard;
import app.core.Hasher;
import app.crypto3.IndexState;
import app.crypto3.PairState;
import app.expiry.Config;
import app.loader2.CallbackRegistry;
import app.nfc.hce.SessionManager;
import app.protocol.ConnectionPolicy;
import app.provider3.AppConfig;
import app.resources2.CardArtLoader;

import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.DefaultQuickAccessWalletCallback;
import fr.welvivik.sdk.ImageResources;
import fr.welvivik.sdk.StringResources;
import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.card.CardStatus;
import fr.welvivik.sdk.transaction.TransactionDecision;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;
import fr.welvivik.sdk.transaction.event.TransactionAbortReason;
import fr.welvivik.sdk.transaction.event.TransactionFailureReason;
import fr.welvivik.sdk.transaction.event.TransactionListener;
import fr.welvivik.sdk.transaction.event.HceTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletCardService extends QuickAccessWalletService {

    private static final String TAG = "InnerAccessWalletService";
    private static final String META_NOTIFICATION_SERVICE = "fr.welvivik.quickAccessWalletServiceCallback";
    private static final String CARD_ICON_STATUS_CACHE_KEY = "CARD_ICON";
    private static final String CARD_ICON_DEFAULT_CACHE_KEY = "CARD_DEFAULT";
    private static final int CACHE_SIZE = 4 * 1024 * 1024;
    /**
     * Static, so the cache outlives a single service instance; LruCache's default sizeOf counts
     * each entry as one, so the limit is a number of icons, not bytes.
     */
    private static final LruCache<String, Icon> LRU_CACHE = new LruCache<>(CACHE_SIZE);
    /**
     * Created on demand by ensureCallbackIsInitialized and read for pending intents and error
     * messages, so that method must run before each use.
     */
    private static DefaultQuickAccessWalletCallback quickAccessWalletCallbackRef;
    /**
     * Set by WalletResultCallback.render; runWithWallet reuses it while isReady holds instead of
     * initializing again.
     */
    static Config wallet;

    @Override
    public void onWalletCardSelected(final SelectWalletCardRequest request) {
        // Attached on every entry point, so payment step events are forwarded even when this is
        // the first call into the service.
        setHceCallback(getApplicationContext());
        ExecutionGuard.check();
        runWithWallet(new SelectCardAction(request));
    }

    @Override
    public void onWalletCardsRequested(final GetWalletCardsRequest request,
                                       final GetWalletCardsCallback callback) {
        setHceCallback(getApplicationContext());
        ExecutionGuard.check();
        runWithWallet(new WalletRequestListener() {
            @Override
            public void onWalletReady(Config wallet) {
                callback.onSuccess(buildCardsResponse(wallet, request.getMaxCards()));
            }

            @Override
            public void onWalletFailed(app.pending.Config resolvedWallet) {
                // The callback may not exist yet if no card was built in this process, so it is
                // created before its error formatter is used.
                ensureCallbackIsInitialized(WalletCardService.this);
                callback.onFailure(quickAccessWalletCallbackRef.printCardsResolutionError(WalletCardService.this,
                        resolvedWallet.getError()));
            }
        });
    }

    @Override
    public void onWalletDismissed() {
        setHceCallback(getApplicationContext());
        ExecutionGuard.check();
        runWithWallet(new WalletDismissAction());
    }

    /**
     * Returns an empty list when maxCards is 0. Otherwise the default card, if set, found and
     * active, goes first, then the remaining cards in map order until count reaches maxCards;
     * inactive cards give null and are skipped without counting. Example: maxCards 2, an active
     * default and three other active cards give the default plus the first other one.
     */
    private GetWalletCardsResponse buildCardsResponse(Config wallet, int maxCards) {
        ExecutionGuard.check();
        List<WalletCard> cards = new ArrayList<>();
        int count = 0;
        if (maxCards != 0) {
            final String defaultCardId = wallet.getDefaultCardId();
            if (defaultCardId != null) {
                Subscription defaultCard = wallet.getCards().get(defaultCardId);
                if (defaultCard != null) {
                    WalletCard card = buildWalletCard(defaultCard);
                    if (card != null) {
                        cards.add(card);
                        count++;
                    }
                }
            }
            for (Subscription subscription : wallet.getCards().values()) {
                if (count >= maxCards) {
                    break;
                }
                // Skips the default card so it is not listed twice.
                if (!subscription.getProductId().equals(defaultCardId)) {
                    WalletCard card = buildWalletCard(subscription);
                    if (card != null) {
                        cards.add(card);
                        count++;
                    }
                }
            }
        }
        // Index 0 marks the first card as selected, which is the default card whenever it was
        // added.
        return new GetWalletCardsResponse(cards, 0);
    }

    /**
     * Returns null for any status other than Active, which buildCardsResponse treats as a card to
     * skip.
     */
    private WalletCard buildWalletCard(Subscription subscription) {
        Icon icon;
        CardStatus status = subscription.getStatus();
        if (status == CardStatus.Active) {
            if (subscription.getIconSource() == null) {
                icon = getDefaultCardArt();
            } else {
                // Card art is memoized by the icon resource key, so decoding happens only on a
                // cache miss.
                icon = LRU_CACHE.get(subscription.getIconSource().getResource().getKey());
                if (icon == null) {
                    try {
                        // Loads the art, decodes it to a bitmap and wraps it; an IOException falls
                        // back to the default art and nothing is cached under that key.
                        icon = Icon.createWithBitmap(ImageDecoder.decodeBitmap(ImageDecoder.createSource(CardArtLoader.load(this, subscription.getIconSource()))));
                        LRU_CACHE.put(subscription.getIconSource().getResource().getKey(), icon);
                    } catch (IOException e) {
                        ExecutionGuard.check();
                        icon = getDefaultCardArt();
                    }
                }
            }
        } else {
            ExecutionGuard.check();
            return null;
        }

        // Must come before the builder, which needs the callback's pending intent for the card.
        ensureCallbackIsInitialized(getApplicationContext());
        String cardNumberLabel = subscription.getCode();
        // Without a code, the card shows the generic card number label string.
        if (cardNumberLabel == null) {
            cardNumberLabel = getString(StringResources.cardNumberLabel);
        }
        WalletCard.Builder builder = new WalletCard.Builder(
                subscription.getProductId(),
                icon,
                cardNumberLabel,
                quickAccessWalletCallbackRef.buildCardPendingIntent(getApplicationContext(),
                        subscription.getProductId()));

        // The logo is the same resource for every card, so it is cached once under a fixed decoded
        // key and reused.
        Icon logoIcon = LRU_CACHE.get(decodeText(null, 127, null, "").intern());
        if (logoIcon == null) {
            logoIcon = Icon.createWithResource(this, ImageResources.cardIcon);
            LRU_CACHE.put(decodeText(null, 127, null, "").intern(), logoIcon);
        }
        builder.setCardIcon(logoIcon);
        builder.setCardLabel(getString(StringResources.cardNameLabel));
        return builder.build();
    }

    /**
     * Does work only while the static field is null; an exception from the lookup falls back to
     * the default callback, otherwise whatever Hasher.instantiate returns is stored.
     */
    private void ensureCallbackIsInitialized(Context context) {
        if (quickAccessWalletCallbackRef == null) {
            String callbackClassName;
            try {
                callbackClassName = Hasher.lookup(context,
                        decodeText(null, 127, null, "").intern());
            } catch (Exception e) {
                ExecutionGuard.check();
                quickAccessWalletCallbackRef = new DefaultQuickAccessWalletCallback();
                return;
            }

            // The looked-up name is instantiated as a DefaultQuickAccessWalletCallback type and
            // becomes the shared callback for later calls.
            quickAccessWalletCallbackRef = Hasher.instantiate(DefaultQuickAccessWalletCallback.class,
                    callbackClassName, decodeText(null, 127, null, "").intern());
        }
    }

    /**
     * Default art for cards with no icon source or unreadable art, created from a resource once
     * and then served from the cache.
     */
    private Icon getDefaultCardArt() {
        Icon cardIcon = LRU_CACHE.get(decodeStr("", 12).intern());
        if (cardIcon == null) {
            cardIcon = Icon.createWithResource(this, ImageResources.defaultCardArt);
            LRU_CACHE.put(decodeStr("", 12).intern(), cardIcon);
        }
        return cardIcon;
    }

    /**
     * Fast path: a cached ready wallet goes straight to the listener. Otherwise a new AppConfig
     * initialization starts and its WalletResultCallback later delivers onWalletReady or
     * onWalletFailed.
     */
    private void runWithWallet(WalletRequestListener listener) {
        setHceCallback(getApplicationContext());
        Config currentWallet = wallet;
        if (currentWallet != null && currentWallet.isReady()) {
            listener.onWalletReady(wallet);
            return;
        }

        WalletResultCallback callback = new WalletResultCallback(listener);

        AppConfig config = new AppConfig(this);
        config.initialize(this, callback, new ConnectionPolicy(), new CallbackRegistry(), null);
    }

    /**
     * Every call creates and attaches a new anonymous listener; only onStepChanged acts, the other
     * callbacks are empty.
     */
    private void setHceCallback(Context context) {
        SessionManager.getInstance(context).attachListener(new TransactionListener() {

            @Override
            public void onDecision(Context ctx, HceTransaction session) {
            }

            @Override
            public void onCardsSelected(Context context, List<CardInfo> list, HceTransaction session) {
            }

            @Override
            public TransactionDecision decide(Context context, CardInfo cardInfo, Date date, HceTransaction session) {
                return null;
            }

            @Override
            public void onStepChanged(Context context, HceTransactionStep step) {
                // Any step with a non-zero index sends event type 1, the platform's
                // NFC-payment-started wallet event.
                if (step.getIndex() != 0) {
                    sendWalletServiceEvent(new WalletServiceEvent(1));
                }
            }

            @Override
            public void onAborted(Context context, TransactionAbortReason reason, HceTransaction session) {
            }

            @Override
            public void onFailed(Context context, TransactionFailureReason reason, SdkError error, HceTransaction session) {
            }
        });
    }

    // Decrypts pairs of characters with a 16-round block cipher and keeps the first "length" characters.
    private static String decodeStr(String content, int length) {
        char[] input = (content != null) ? content.toCharArray() : null;
        // IndexState.cursor is a shared static, so the whole decode holds its lock; concurrent
        // calls would otherwise interleave their cursors.
        synchronized (IndexState.lock) {
            char[] output = new char[input.length];
            char key5to6 = 40503;
            IndexState.cursor = 0;
            char[] block = new char[2];
            // Consumes two characters per pass, so the input length is expected to be even.
            while (IndexState.cursor < input.length) {
                block[0] = input[IndexState.cursor];
                block[1] = input[IndexState.cursor + 1];
                int key1to4 = 58224;
                // Sixteen rounds, each undoing one half using the other half mixed with the round
                // key and two static keys, then stepping the round key down by key5to6.
                for (int i = 0; i < 16; i++) {
                    block[1] -= (((block[0] << 4) + cipherKeyC) ^ (block[0] + key1to4)) ^ ((block[0] >>> 5) + cipherKeyB);
                    block[0] -= (((block[1] << 4) + cipherKeyD) ^ (block[1] + key1to4)) ^ ((block[1] >>> 5) + cipherKeyA);
                    key1to4 -= key5to6;
                }
                output[IndexState.cursor] = block[0];
                output[IndexState.cursor + 1] = block[1];
                IndexState.cursor += 2;
            }
            // Trims the decoded pairs to the requested length.
            return new String(output, 0, length);
        }
    }

    // Decodes the reversed input through the lookup table; the source is the bytes, the chars or the ints.
    private static String decodeText(String content, int offset, int[] intKey, String legacy) {
        try {
            // ISO-8859-1 maps each char to one byte, so the byte count equals the character count.
            byte[] bytes = (byte[]) (legacy != null ? legacy.getBytes("ISO-8859-1") : legacy);
            char[] input = (char[]) (content != null ? content.toCharArray() : content);
            // PairState.first and second are shared statics used as loop index and length, so the
            // lock serializes callers.
            synchronized (PairState.lock) {
                char[] table = cipherTable;
                int shift = cipherOffset;
                char[] buffer;
                // useBytes is checked first, so when both flags are set the byte source wins; the
                // ints are used only if both flags are false.
                if (useBytes) {
                    buffer = new char[PairState.second = bytes.length];
                    PairState.first = 0;
                    while (PairState.first < PairState.second) {
                        // Reads the source from its end, so output index i takes input n-1-i; the
                        // offset is added for bytes but subtracted for chars and ints before
                        // indexing the table, and shift is subtracted from the table value.
                        buffer[PairState.first] = (char) (table[bytes[PairState.second - 1 - PairState.first] + offset] - shift);
                        PairState.first += 1;
                    }
                    return new String(buffer);
                }
                if (useChars) {
                    buffer = new char[PairState.second = input.length];
                    PairState.first = 0;
                    while (PairState.first < PairState.second) {
                        buffer[PairState.first] = (char) (table[input[PairState.second - 1 - PairState.first] - offset] - shift);
                        PairState.first += 1;
                    }
                    return new String(buffer);
                }
                buffer = new char[PairState.second = intKey.length];
                PairState.first = 0;
                while (PairState.first < PairState.second) {
                    buffer[PairState.first] = (char) (table[intKey[PairState.second - 1 - PairState.first] - offset] - shift);
                    PairState.first += 1;
                }
                return new String(buffer);
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any failure, including checked encoding exceptions, unchanged
            // and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The two outcomes runWithWallet delivers: a usable wallet, or a failed resolution carrying an
     * error.
     */
    interface WalletRequestListener {

        void onWalletReady(Config wallet);

        void onWalletFailed(app.pending.Config wallet);
    }

    private static char cipherKeyA;
    private static char cipherKeyB;
    private static char cipherKeyC;
    private static char cipherKeyD;
    private static int cipherOffset;
    private static char cipherTable[];
    private static boolean useBytes;
    private static boolean useChars;
    static {
        initCipher();
    }

    static void initCipher() {
        cipherOffset = 194;
        cipherTable = new char[]{};
        useBytes = true;
        useChars = true;
        cipherKeyC = (char) 0xD5F7;
        cipherKeyB = (char) 0xFF3D;
        cipherKeyA = (char) 0x1B95;
        cipherKeyD = (char) 0x2560;
    }

    /**
     * The cast to the type variable is unchecked and erased, so the original throwable is thrown
     * unchanged; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}

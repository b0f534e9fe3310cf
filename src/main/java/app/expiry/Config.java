package app.expiry;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.card.SecureRecord;
import app.check.Subscription;
import app.sdk.callback.Entry;
import fr.welvivik.sdk.card.Card;
import fr.welvivik.sdk.card.EmvApplicationActivationMethod;
import fr.welvivik.sdk.card.detail.CardDetail;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.SdkException;
import fr.welvivik.sdk.settings.WalletSettings;

/**
 * Missing from the first commit: written from its callers. The wallet as the server last gave
 * it: its ids, its cards (one Subscription each), the default card and the card chosen for the
 * next payment. The loaded wallet is the process's current one (getInstance).
 */
public final class Config {
    private static final String PREFS = "fr.welvivik.records";
    private static Config current = new Config(null, null, null, null);

    private final String id;
    private final String issuerClientId;
    private final String issuerWalletId;
    private final String issuerData;
    private final LinkedHashMap<String, Subscription> cards = new LinkedHashMap<>();
    private final Map<String, List<EmvApplicationActivationMethod>> activationMethods = new LinkedHashMap<>();
    private final WalletSettings settings = new WalletSettings();
    private final CardRegistry cardRegistry = new CardRegistry();
    private String defaultCardId;
    private String nextTransactionCardId;
    private String vtsClientDeviceId;
    private String vtsClientWalletAccountId;
    private String mdesPaymentAppInstanceId;
    private boolean finished;

    public Config(String id, String issuerClientId, String issuerWalletId, String issuerData) {
        this.id = id;
        this.issuerClientId = issuerClientId;
        this.issuerWalletId = issuerWalletId;
        this.issuerData = issuerData;
    }

    public static Config getInstance() {
        return current;
    }

    /** Makes this wallet the current one. */
    public void install() {
        current = this;
    }

    public boolean isReady() {
        return id != null && !finished;
    }

    public void addCard(Subscription card) {
        cards.put(card.getProductId(), card);
        if (defaultCardId == null) {
            defaultCardId = card.getProductId();
        }
    }

    /** A way the card's activation code can be sent to its holder, as the server gave it. */
    public void addActivationMethod(String cardId, EmvApplicationActivationMethod method) {
        if (!activationMethods.containsKey(cardId)) {
            activationMethods.put(cardId, new ArrayList<EmvApplicationActivationMethod>());
        }
        activationMethods.get(cardId).add(method);
    }

    public List<EmvApplicationActivationMethod> getActivationMethods(String cardId) {
        return activationMethods.containsKey(cardId) ? activationMethods.get(cardId) : Collections.<EmvApplicationActivationMethod>emptyList();
    }

    public Map<String, Subscription> getCards() {
        return Collections.unmodifiableMap(cards);
    }

    /** The SDK's view of the cards; revoked cards only when includeDeleted. */
    public Map<String, Card> getCards(boolean includeDeleted) {
        Map<String, Card> result = new LinkedHashMap<>();
        for (Subscription card : cards.values()) {
            if (includeDeleted || card.getStatus() != null) {
                result.put(card.getProductId(), new Card(card));
            }
        }
        return result;
    }

    /** The card of that id; for a tap payment's id (its card's id, "-", its counter), the card that paid it, or null. */
    public CardDetail getCard(String cardId) throws SdkException {
        int dash = cardId != null && !cards.containsKey(cardId) ? cardId.lastIndexOf('-') : -1;
        if (dash > 0) {
            Subscription card = cards.get(cardId.substring(0, dash));
            return card != null ? new CardDetail(new Card(card)) : null;
        }
        return new CardDetail(new Card(find(cardId)));
    }

    public String getDefaultCardId() {
        return defaultCardId;
    }

    /** The default card as the server gave it. */
    public void setDefault(String cardId) {
        defaultCardId = cardId;
    }

    public void setDefaultCardId(String cardId) throws SdkException {
        defaultCardId = find(cardId).getProductId();
    }

    /** Chooses the card for the next payment (a card picked in the quick-access wallet). */
    public void selectCard(String cardId) throws SdkException {
        nextTransactionCardId = find(cardId).getProductId();
    }

    public String getNextTransactionCardId() {
        return nextTransactionCardId != null ? nextTransactionCardId : defaultCardId;
    }

    /** Ends the pending card choice (the quick-access wallet was dismissed). */
    public void finish() throws SdkException {
        if (!isReady()) {
            throw new SdkException(ErrorCode.WrongState, "wallet not loaded");
        }
        nextTransactionCardId = null;
    }

    private Subscription find(String cardId) throws SdkException {
        if (cardId == null) {
            throw new SdkException(ErrorCode.Mandatory, "card id");
        }
        Subscription card = cards.get(cardId);
        if (card == null) {
            throw new SdkException(ErrorCode.Unknown, "no card " + cardId);
        }
        return card;
    }

    public WalletSettings getSettings() {
        return settings;
    }

    public CardRegistry getCardRegistry() {
        return cardRegistry;
    }

    /** The store of the wallet's card records. */
    public Store getStore() {
        return cardRegistry.getStore();
    }

    /** Drops the record the server no longer knows, on the device too (app.payment.PaymentTask). */
    public void removeEntry(Context context, String identifier) {
        getStore().getEntries().remove(identifier);
        getStore().attach(context);
    }

    /** Saves the record again after the server changed it (app.payment.PaymentTask). */
    public void updateEntry(Context context, String identifier) {
        Entry entry = getStore().getEntries().get(identifier);
        if (entry != null) {
            getStore().getEntries().put(entry);
            update(context);
        }
    }

    /** Saves the store's new records on the device. */
    public void update(Context context) {
        if (getStore().isEnabled()) {
            getStore().attach(context);
        }
    }

    public String getId() {
        return id;
    }

    public String getIssuerClientId() {
        return issuerClientId;
    }

    public String getIssuerWalletId() {
        return issuerWalletId;
    }

    public String getIssuerData() {
        return issuerData;
    }

    /** The ids the card schemes' token services know this wallet by. */
    public void setSchemeIds(String vtsClientDeviceId, String vtsClientWalletAccountId, String mdesPaymentAppInstanceId) {
        this.vtsClientDeviceId = vtsClientDeviceId;
        this.vtsClientWalletAccountId = vtsClientWalletAccountId;
        this.mdesPaymentAppInstanceId = mdesPaymentAppInstanceId;
    }

    public String getVtsClientDeviceId() {
        return vtsClientDeviceId;
    }

    public String getVtsClientWalletAccountId() {
        return vtsClientWalletAccountId;
    }

    public String getMdesPaymentAppInstanceId() {
        return mdesPaymentAppInstanceId;
    }

    /** The status words the card records answer with, per record. */
    /** The card records by identifier; a record put again replaces the earlier one. */
    public static final class Entries {
        private final LinkedHashMap<String, Entry> byId = new LinkedHashMap<>();
        private boolean changed;

        public void put(Entry entry) {
            byId.put(entry.getIdentifier(), entry);
            changed = true;
        }

        public Entry get(String identifier) {
            return byId.get(identifier);
        }

        public void remove(String identifier) {
            if (byId.remove(identifier) != null) {
                changed = true;
            }
        }
    }

    public static final class CardRegistry {
        private final Store store = new Store();

        public Store getStore() {
            return store;
        }
    }

    public static final class Store {
        private final Entries entries = new Entries();

        public Entries getEntries() {
            return entries;
        }

        /** True while the store holds records not yet saved. */
        public boolean isEnabled() {
            return entries.changed;
        }

        /** Saves each record's profile name under its identifier in the SDK's preferences (in place of what was saved). */
        public void attach(Context context) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
            for (Entry entry : entries.byId.values()) {
                editor.putString(entry.getIdentifier(), entry.getProfileName());
            }
            editor.apply();
            entries.changed = false;
        }

        /** The status word a read of the record answers: 9000 with data, 6A83 (record not found) without. */
        public short getStatus(SecureRecord record) {
            return record.getEncodedData() != null ? (short) 0x9000 : (short) 0x6A83;
        }
    }
}

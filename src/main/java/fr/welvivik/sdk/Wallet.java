package fr.welvivik.sdk;

import app.expiry.Config;

import fr.welvivik.sdk.exception.SdkException;

import java.util.Map;

/**
 * SDK model, which represents the wallet managed by the SDK.
 */
public final class Wallet {
    /**
     * Every accessor delegates here, so this class holds no state of its own.
     */
    private final Config walletData;

    public Wallet(Config walletData) {
        this.walletData = walletData;
    }

    /**
     * List the cards of the wallet.
     * @param includeDeleted flag to indicate if deleted cards should be included or not
     * @return cards by identifier
     */
    public Map<String, fr.welvivik.sdk.card.Card> getCards(boolean includeDeleted) {
        // Deleted cards are returned only when the flag is true.
        return this.walletData.getCards(includeDeleted);
    }

    /**
     * Provide the identifier of the default card.
     * @return the card identifier
     */
    public String getDefaultCardId() {
        return this.walletData.getDefaultCardId();
    }

    /**
     * Set the identifier of the default card.
     * @param id identifier of the card which should be set as default card
     * @throws SdkException on failure
     */
    public void setDefaultCardId(String id) throws SdkException {
        // Failures from the delegate are thrown to the caller as SdkException.
        this.walletData.setDefaultCardId(id);
    }

    /**
     * Provide a card for a given key.
     * @param key key of the card to retrieve
     * @return card associated to this key
     * @throws SdkException on failure
     */
    public fr.welvivik.sdk.card.detail.CardDetail getCard(String key) throws SdkException {
        return this.walletData.getCard(key);
    }

    /**
     * Provide settings associated to this wallet.
     * @return the associated settings
     */
    public fr.welvivik.sdk.settings.WalletSettings getSettings() {
        return this.walletData.getSettings();
    }

    /**
     * Client identifier associated to the issuer.
     * @return client identifier set by the issuer
     */
    public String getIssuerClientId() {
        return this.walletData.getIssuerClientId();
    }

    /**
     * Wallet data associated to the issuer.
     * @return wallet data set by the issuer
     */
    public String getIssuerData() {
        return this.walletData.getIssuerData();
    }

    /**
     * Wallet identifier associated to the issuer.
     * @return wallet identifier set by the issuer
     */
    public String getIssuerWalletId() {
        return this.walletData.getIssuerWalletId();
    }

    /**
     * @return VTS client device identifier
     */
    public String getVtsClientDeviceId() {
        return this.walletData.getVtsClientDeviceId();
    }

    /**
     * @return VTS client wallet account identifier
     */
    public String getVtsClientWalletAccountId() {
        return this.walletData.getVtsClientWalletAccountId();
    }

    /**
     * @return MDES payment app instance identifier
     */
    public String getMdesPaymentAppInstanceId() {
        return this.walletData.getMdesPaymentAppInstanceId();
    }

    /**
     * @return identifier of the card used for the next transaction
     */
    public String getNextTransactionCardId() {
        return this.walletData.getNextTransactionCardId();
    }

    /**
     * Identifier of this wallet.
     * @return wallet identifier
     */
    public String getId() {
        return this.walletData.getId();
    }

    @Override
    public String toString() {
        // Null fields print as empty text. The two VTS ids are not guarded, so they print as
        // "null".
        return "Wallet{" +
                "id=" + this.getId() +
                ", defaultCardId=" + (this.getDefaultCardId() != null ? this.getDefaultCardId() : "") +
                ", nextTransactionCardId=" + (this.getNextTransactionCardId() != null ? this.getNextTransactionCardId() : "") +
                ", issuerData=" + (this.getIssuerData() != null ? this.getIssuerData() : "") +
                ", issuerWalletId=" + (this.getIssuerWalletId() != null ? this.getIssuerWalletId() : "") +
                ", issuerClientId=" +  (this.getIssuerClientId() != null ? this.getIssuerClientId() : "") +
                ", vtsClientDeviceId=" + this.getVtsClientDeviceId() +
                ", vtsClientWalletAccountId=" + this.getVtsClientWalletAccountId() +
                ", mdesPaymentAppInstanceId=" + (this.getMdesPaymentAppInstanceId() != null ? this.getMdesPaymentAppInstanceId() : "") +
                '}';
    }
}

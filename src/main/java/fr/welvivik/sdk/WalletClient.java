package fr.welvivik.sdk;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.pending.WalletHandler;

import fr.welvivik.sdk.authentication.AuthenticationCredential;
import fr.welvivik.sdk.authentication.AuthenticationType;
import fr.welvivik.sdk.exception.SdkException;
import fr.welvivik.sdk.transaction.event.HceTransaction;
import fr.welvivik.sdk.wallet.card.Stamped;

import java.util.List;

/**
 * Entry point to interact with the wallet.
 * See {@link WalletCallback} for callbacks.
 */
public final class WalletClient {
    /**
     * Instance operations go through this handler. The live-data lookup is static.
     */
    private final WalletHandler walletHandle;

    /**
     * @param context Android Context
     * @param callback used to receive operation status from SDK
     * @param customData application custom data
     * @throws SdkException on failure
     */
    public WalletClient(Context context, WalletCallback callback, Object customData) throws SdkException {
        // The handler keeps the callback and custom data. The custom data is given back to every
        // WalletCallback method.
        this.walletHandle = new WalletHandler(context, callback, customData);
    }

    /**
     * Start an operation for an authentication type.
     *
     * @param type       {@link AuthenticationType authentication type}
     * @param credential {@link AuthenticationCredential associated authentication credential}
     * @throws SdkException if operation cannot be performed
     */
    public void startOperation(AuthenticationType type, AuthenticationCredential credential) throws SdkException {
        // Errors raised before the operation starts are thrown here. Later results arrive through
        // the callback.
        this.walletHandle.startOperation(type, credential);
    }

    /**
     * Lock the wallet.
     */
    public void lock() {
        this.walletHandle.lock();
    }

    /**
     * Log out of the wallet (added: the app's wallet switch): the wallet is locked on the server and
     * forgotten on this device; reports onOperationSuccess(Logout).
     */
    public void logout() {
        this.walletHandle.logout();
    }

    /**
     * Set the application's listener of wallet events (added: nothing else delivers them).
     *
     * @param listener the listener, or null for none
     */
    public static void setWalletListener(WalletListener listener) {
        WalletHandler.setWalletListener(listener);
    }

    /**
     * Unlock the wallet.
     */
    public void unlock() {
        this.walletHandle.unlock();
    }

    /**
     * Change the customer's credentials.
     *
     * @param oldCredential old credential
     * @param newCredential new credential
     * @throws SdkException     if operation cannot be performed
     */
    public void changeCredentials(AuthenticationCredential oldCredential, AuthenticationCredential newCredential) throws SdkException {
        this.walletHandle.changeCredentials(oldCredential, newCredential);
    }

    /**
     * Check the customer's credentials.
     */
    public void checkCredentials() {
        this.walletHandle.checkCredentials();
    }

    /**
     * Delete the wallet.
     */
    public void deleteWallet() {
        this.walletHandle.delete();
    }

    /**
     * Retrieve the cards of the wallet as live data.
     *
     * @param app application
     * @param displayableCardActivationMask bitmask of card activation states to include
     * @return cards of the wallet
     * @deprecated replaced by {@link WalletClient#getCardsLiveData(Application, int, int)}
     */
    @Deprecated
    public LiveData<List<Stamped>> getCardsLiveData(Application app, int displayableCardActivationMask) {
        // Passes 0 as the information mask, so no card information is included.
        return this.getCardsLiveData(app, 0, displayableCardActivationMask);
    }

    /**
     * Retrieve the cards of the wallet as live data.
     *
     * @param app application
     * @param displayableCardInformationMask bitmask of card information to include
     * @param displayableCardActivationMask bitmask of card activation states to include
     * @return cards of the wallet
     */
    public LiveData<List<Stamped>> getCardsLiveData(Application app, int displayableCardInformationMask, int displayableCardActivationMask) {
        // Static call: the result does not depend on this client's callback or data.
        return WalletHandler.getCardsLiveData(app, displayableCardInformationMask, displayableCardActivationMask);
    }

    /**
     * Retrieve the wallet's last contactless payments as live data (added: the app lists them).
     *
     * @param app application
     * @param count how many payments to list at most
     * @return the payments, newest first
     */
    public LiveData<List<HceTransaction>> getTransactionsLiveData(Application app, int count) {
        return WalletHandler.getTransactionsLiveData(app, count);
    }

    /**
     * Synchronize wallet's data with remote server.
     *
     * @throws SdkException if operation cannot be performed
     */
    public void synchronize() throws SdkException {
        // Only failures to start are thrown here.
        this.walletHandle.synchronize();
    }

    /**
     * Check if the given authentication credential is allowed.
     *
     * @param authenticationCredential credential to test
     *
     * @return true if allowed
     *
     * @throws SdkException on failure
     */
    public boolean isAllowed(AuthenticationCredential authenticationCredential) throws SdkException {
        return this.walletHandle.isAllowed(authenticationCredential);
    }

}

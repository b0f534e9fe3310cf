package fr.welvivik.sdk;

import fr.welvivik.sdk.authentication.AuthenticationError;
import fr.welvivik.sdk.authentication.AuthenticationType;
import fr.welvivik.sdk.authentication.PinState;

/**
 * Supplies notifications on the operation results.
 */
public interface WalletCallback {
    /**
     * Report with a wallet ready.
     *
     * @param wallet    ready wallet
     * @param data      application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onWalletReady(Wallet wallet, Object data);

    /**
     * Report with the wallet being locked.
     *
     * @param data      application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onWalletLocked(Object data);

    /**
     * Report of a failed operation.
     *
     * @param customerCredentialsState entered credentials state
     * @param error                    error which provides details about the failure.
     * @param data                     application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onOperationFailed(PinState customerCredentialsState, SdkError error, Object data);

    /**
     * Report of an error.
     *
     * @param error error which provides details about the failure.
     * @param data  application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onError(SdkError error, Object data);

    /**
     * Report of the error of the requested operation.
     *
     * @param operation operation that failed
     * @param error     error which provides details about the failure.
     * @param data      application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onOperationError(WalletOperation operation, SdkError error, Object data);

    /**
     * Report of the operation success.
     *
     * @param operation operation that succeeded
     * @param data      application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onOperationSuccess(WalletOperation operation, Object data);

    /**
     * Report the end of an operation.
     *
     * @param type {@link AuthenticationType type} for which an operation ended
     * @param data     application custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onOperationEnded(AuthenticationType type, Object data);

    /**
     * Report an error that occurred during an operation.
     *
     * @param authenticationType {@link AuthenticationType type} for which an error happened
     * @param authenticationError error which provides details about the failure.
     * @param uuid  operation identifier
     * @param data custom data object provided at the time of instantiation of the {@link WalletClient}
     */
    void onOperationDetail(AuthenticationType authenticationType, AuthenticationError authenticationError, String uuid, Object data);
}

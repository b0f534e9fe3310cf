package fr.welvivik.sdk;

/**
 * Operations reported through
 * {@link WalletCallback#onOperationSuccess(WalletOperation, Object)} and {@link WalletCallback#onOperationError(WalletOperation, SdkError, Object)}
 */
public enum WalletOperation {
    /**
     * Change customer's credentials operation
     */
    ChangeCredentials,
    /**
     * Check customer's credentials operation
     */
    CheckCredentials,
    /**
     * Logout operation
     */
    Logout,
    /**
     * Lock operation
     */
    Lock,
    /**
     * Delete operation
     */
    Delete,
    /**
     * Activate authentication method operation
     */
    ActivateAuthenticationMethod,
    /**
     * Deactivate authentication method operation
     */
    DeactivateAuthenticationMethod,
    /**
     * Synchronize authentication method operation
     */
    SynchronizeAuthenticationMethod
}

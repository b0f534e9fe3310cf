package fr.welvivik.sdk;

import java.util.List;

/**
 * Supplies notifications on the eligibility and activation results.
 */
public interface EligibilityCallback {
    /**
     * Reported if the device is denied.
     *
     * @param reason reason of the denial
     * @param data Application data
     * @param optionalDeniedTypes additional information about the denial
     */
    void onDenied(EligibilityDenialReason reason, Object data, String optionalDeniedTypes);

    /**
     * Report whether the customer is eligible.
     *
     * @param eligible true if eligible
     * @param productList eligible {@link Product products}
     * @param data Application data
     */
    void onEligible(boolean eligible, List<Product> productList, Object data);

    /**
     * Reported when an error occurred.
     */
    void onError(SdkError error, Object data);

    /**
     * Reported when the procedure completed.
     */
    void onComplete(Object data);

    /**
     * Report of the error of the requested operation.
     *
     * @param error error which provides details about the failure.
     * @param data  application custom data object provided at the time of instantiation of the {@link ActivationClient}
     */
    void onOperationError(SdkError error, Object data);

    /**
     * Reported when the procedure has been cancelled.
     */
    void onCancelled(Object data);

    /**
     * Reported when the wallet is locked.
     */
    void onWalletLocked(Object data);
}

package fr.welvivik.sdk;

import android.content.Context;

import app.notify.ActivationHandler;

import fr.welvivik.sdk.exception.SdkException;

/**
 * SDK entry point for eligibility and wallet activation.
 */
public final class ActivationClient {
    /**
     * Every call is delegated, and results are reported through the EligibilityCallback.
     */
    private final ActivationHandler activationHandle;

    /**
     * Instantiate the activation client.
     *
     * @param context    Android Context
     * @param callback   used to receive operation status from SDK
     * @param customData application custom data
     * @throws SdkException on failure
     */
    @Deprecated
    public ActivationClient(Context context, EligibilityCallback callback, Object customData) throws SdkException {
        // The callback and custom data are kept. The custom data is given back to each
        // EligibilityCallback method.
        this.activationHandle = new ActivationHandler(context, callback, customData);
    }

    /**
     * Set whether the activation has succeeded.
     * @param activated flag true/false
     * @throws SdkException on failure
     */
    public void setActivated(boolean activated) throws SdkException {
        // Errors from the handler are thrown as SdkException.
        this.activationHandle.setActivated(activated);
    }

    /**
     * Cancel an ongoing procedure.
     */
    public void cancel() {
        // Cancellation is reported through onCancelled.
        this.activationHandle.cancel();
    }

    /**
     * Start the activation process.
     *
     * @throws SdkException on failure
     */
    public void activate(String transferData, String productConsumerCardId, String activationTemplateId, String activationParameterValue) throws SdkException {
        // The four strings are forwarded unchanged, in this order.
        this.activationHandle.activate(transferData, productConsumerCardId, activationTemplateId, activationParameterValue);

    }
}

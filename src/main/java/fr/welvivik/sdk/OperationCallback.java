package fr.welvivik.sdk;

/**
 * Provides the result of an operation.
 * <br>
 *
 * {@link OperationCallback#onSuccess()} is called when the operation succeeded.
 * <br>
 *
 * {@link OperationCallback#onError(SdkError)} is called when the operation could not be completed.
 */
public interface OperationCallback {
    /**
     * One of the two methods is called for each operation.
     */
    void onSuccess();

    void onError(SdkError error);
}

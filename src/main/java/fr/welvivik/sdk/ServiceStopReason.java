package fr.welvivik.sdk;

/**
 * Reason to stop a service.
 */
public enum ServiceStopReason {
    /**
     * Reasons passed to onStopRequested.
     */
    FraudulentUseSuspected,
    StopService,
    StrongestCvmAttemptCountExceeded,
    OtherReason
}

package fr.welvivik.sdk.exception;

/** Missing from the first commit: written from its callers. */
public enum ErrorCode {
    InvalidFormat, Mandatory, Unexpected, Unknown, WrongState
}

package fr.welvivik.sdk.exception;

public enum ErrorCode {
    InvalidFormat, Mandatory, Unexpected, Unknown, WrongState
}

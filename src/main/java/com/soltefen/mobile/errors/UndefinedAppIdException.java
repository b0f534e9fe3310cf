/*
 * Raised for an undefined application id, formatting the id into the message; a null id appears as
 * "null".
 */
package com.soltefen.mobile.errors;

import com.soltefen.mobile.exceptions.GlassboxRecordingException;

public class UndefinedAppIdException extends GlassboxRecordingException {

    public UndefinedAppIdException(String applicationId) {
        super(String.format("Application id %s not defined", applicationId));
    }
}

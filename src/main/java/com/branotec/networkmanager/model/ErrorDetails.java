/*
 * Carries an error's message, severity and level as public fields, read and written directly.
 */
package com.branotec.networkmanager.model;

public class ErrorDetails{
    public String message;
    public String severity;
    public String errorLevel;
}

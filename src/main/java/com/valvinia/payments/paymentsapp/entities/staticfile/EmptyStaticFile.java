/*
 * Declares a class with no fields and only a public no-argument constructor.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

public class EmptyStaticFile {

    public EmptyStaticFile() {
    }
}

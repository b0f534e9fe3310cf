/*
 * Names the action behind a delete or reset flow, with a shared string key.
 */
package com.valvinia.payments.paymentsapp.entities.app.enums;

public enum Purpose {
    None,
    DeleteAccountClicked,
    DeleteCardClicked,
    ResetDeviceId;

    public static String OBJECT_ID = "delete_event";
}

/*
 * Request body carrying a contact count and a supported-entity id. The constructor sets both once,
 * and the class offers no getters or setters.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.SerializedName;

public class ContactsQuantityRequest implements DefaultRestBody {
    @SerializedName("contactsQuantity")
    private int contactsQuantity;
    @SerializedName("supportedEntityId")
    private String supportedEntityId;

    public ContactsQuantityRequest(int contactsQuantity, String supportedEntityId) {
        this.contactsQuantity = contactsQuantity;
        this.supportedEntityId = supportedEntityId;
    }
}

/*
 * Gives the deny reply its own type, adding no fields or methods to DefaultRestEntity.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

public class MoneyRequestDenyResponse extends DefaultRestEntity {
}

/*
 * Marker interface with no members, used as the common supertype of request bodies.
 */
package com.valvinia.payments.paymentsapp.entities.server

interface DefaultRestBody

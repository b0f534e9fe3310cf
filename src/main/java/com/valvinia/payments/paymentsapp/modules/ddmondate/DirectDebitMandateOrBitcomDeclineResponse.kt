/*
 * Result type for a decline call that declares no properties, so Parcelize writes no fields of its
 * own.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
class DirectDebitMandateOrBitcomDeclineResponse : DefaultRestEntity(), Parcelable

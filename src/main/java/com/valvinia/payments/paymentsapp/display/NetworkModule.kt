/*
 * Creates and privately holds one RestDataProvider per instance, and does not keep the given
 * context.
 */
package com.valvinia.payments.paymentsapp.display

import android.content.Context
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider

class NetworkModule(context: Context) {

    private val repository: RestDataProvider = RestDataProvider()

}

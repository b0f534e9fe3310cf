/*
 * Wraps one REST call: fetchRecipients suspends on a new RestDataProvider and returns its
 * ApiResult unchanged to the caller.
 */
package com.valvinia.payments.paymentsapp.neema.repository

import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRecipientsResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider

class NeemaRepository {

    suspend fun fetchRecipients(): ApiResult<NeemaRecipientsResponse> {
        return RestDataProvider().getNeemaRecipients()
    }
}

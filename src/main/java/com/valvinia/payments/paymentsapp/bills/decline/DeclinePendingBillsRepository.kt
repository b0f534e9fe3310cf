package com.valvinia.payments.paymentsapp.bills.decline

import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.DeclinePendingBillsResponse

class DeclinePendingBillsRepository : DeclinePendingBillsSource {
    override suspend fun fetchDeclinePendingBills(billId: String): ApiResult<DeclinePendingBillsResponse> {
        return RestDataProvider().removeFromBitgovPendingPayments(billId)
    }
}

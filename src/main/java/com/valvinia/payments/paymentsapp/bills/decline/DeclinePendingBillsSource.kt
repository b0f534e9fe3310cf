package com.valvinia.payments.paymentsapp.bills.decline

import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.DeclinePendingBillsResponse

interface DeclinePendingBillsSource {
    suspend fun fetchDeclinePendingBills(billId: String): ApiResult<DeclinePendingBillsResponse>
}

package com.valvinia.payments.paymentsapp.approval

import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateAndOrBitcomApprovalRequest
import com.valvinia.payments.paymentsapp.network.api.ApiResult

/**
 * The approval that PaymentResultFragment sends while its loader runs: a business money request
 * (BitcomRequestFlow) or a direct-debit mandate order (DirectDebitMandateFlow).
 */
sealed class ApprovalRepository {

    abstract suspend fun approve(): ApiResult<*>

    class MoneyRequestApprovalRepository(private val request: MoneyRequestApproveOrDenyRequest) : ApprovalRepository() {
        override suspend fun approve(): ApiResult<*> = RestDataProvider().approveOrDenyMoneyRequest(request)
    }

    class DirectMandateApprovalRepository(
        private val orderId: String,
        private val orderTransactionId: String,
        private val request: DirectDebitMandateAndOrBitcomApprovalRequest,
        private val password: String
    ) : ApprovalRepository() {
        override suspend fun approve(): ApiResult<*> =
            RestDataProvider().approveDirectDebitMandate(orderId, orderTransactionId, request, password)
    }
}

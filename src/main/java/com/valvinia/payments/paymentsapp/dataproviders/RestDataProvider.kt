/*
 * Wraps calls on the main API client for agreements, bank accounts, direct debit mandates, bitgov
 * bills, money requests, QR analysis, marketing switches and loans into suspending methods that
 * each return what RequestExecutor.execute produces. Every method pairs a suspending client call
 * with a Transformer, either an identity one that passes the response through or one supplied by
 * the caller that maps it into T. getAgreement is the only method here that writes shared state,
 * storing successful agreement details in StaticFileStore. updateAgreementAccounts,
 * setDefaultAccount and approveOrDenyMoneyRequest read those stored details for the agreement
 * serial id, device id and account list, so they depend on details stored earlier, such as by a
 * successful getAgreement.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.base.executor.RequestExecutor
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountData
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.BitcomRequestedMoneyDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.PayDebitBizEventResponse
import com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate.DirectDebitMandateListResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitBillsResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovDeletePendingPaymentRequest
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovDeletePendingPaymentResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayRequest
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovRetrievalRequest
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovSubscriptionsListResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.DeclinePendingBillsResponse
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateAndOrBitcomApprovalRequest
import com.valvinia.payments.paymentsapp.modules.genericModules.genericReferenceX.datamodels.ReferenceXRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressListResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRecipientsResponse
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerRequest
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.mapping.Transformer
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import app.res.colors.mapping.switches.SwitchMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no fields of its own; shared state lives in StaticFileStore, and each method fetches the
 * client from ApiClientFactory.getMainClient() inside its lambda, so the client is obtained when
 * the executor invokes the lambda rather than when the method is entered.
 */
class RestDataProvider {

    /**
     * Fetches agreement details for the phone prefix and number and returns the result unchanged,
     * caching the payload only when the call succeeds.
     */
    suspend fun getAgreement(
        phoneNumberPrefix: String,
        phoneNumber: String
    ):ApiResult<AgreementDetailsResponse>{
        val response = RequestExecutor.execute(Transformer<AgreementDetailsResponse, AgreementDetailsResponse> { from -> from },
                { ApiClientFactory.getMainClient().getAgreementDetails(phoneNumberPrefix, phoneNumber) })

        // Keep the fetched agreement details for later lookups
        if (response is ApiResult.Success<AgreementDetailsResponse>) {
            // Only a Success is stored; any other result leaves whatever StaticFileStore already
            // held in place, so later account updates keep using the older details.
            StaticFileStore.setAgreementDetails(response.data)
        }

        return response
    }

    /**
     * Sends the user details with the password through the client's registerUser call and hands
     * back the server's UserDetailsResponse as is.
     */
    suspend fun updateUserDetails(
        userDetailsResponse: UserDetailsResponse,
        password: String
    ): ApiResult<UserDetailsResponse> {
        return RequestExecutor.execute(Transformer<UserDetailsResponse, UserDetailsResponse> { from -> from },
                { ApiClientFactory.getMainClient().registerUser(password, userDetailsResponse) })

    }

    /**
     * Posts the new account data to addP2PAccounts; nothing is written to StaticFileStore, so the
     * cached agreement account list is not extended by this call.
     */
    suspend fun addBankAccount(
        p2PAccountData: P2PAccountData
    ): ApiResult<DefaultRestEntity> {
        return RequestExecutor.execute(
                transformer = Transformer<DefaultRestEntity, DefaultRestEntity> { from -> from },
                suspend = {ApiClientFactory.getMainClient().addP2PAccounts(p2PAccountData)}
        )
    }

    /**
     * Renames one account by resending every account of the stored agreement, together with the
     * agreement serial id and device id, through updateP2PAccountDetails.
     */
    suspend fun  updateAgreementAccounts(updatedAccount: BankAccount): ApiResult<DefaultRestEntity> {
        val agreementDetails = StaticFileStore.getAgreementDetails()
        val bankAccounts = agreementDetails.agreementBankAccounts
        // 10 is only the initial capacity, so the list grows for agreements with more accounts,
        // and an empty account list sends an empty update.
        val p2pUpdatedAccountsUpdateDataItems = ArrayList<P2PAccountUpdateDataItem>(10)

        // For stored accounts A labelled Work and B labelled Old, with updatedAccount.id equal to
        // B's serial id and nickname Home, the items become (A, Work) and (B, Home); a null
        // nickname sends an empty label, and if no id matches, all labels go out unchanged.
        bankAccounts.forEach {
            p2pUpdatedAccountsUpdateDataItems.add(
                    P2PAccountUpdateDataItem(
                            it.paymentMeanSerialId,
                            if (it.paymentMeanSerialId == updatedAccount.id) updatedAccount.nickname ?: "" else it.accountLabel,
                            SwitchMapper.mapSwitch(it.isAutomaticActionExecutionSwitch),
                            SwitchMapper.mapSwitch(it.isDefaultInformationTypeSwitch)
                    )
            )
        }

        // agreementDetails is read once at the start, so the serial id, device id and account list
        // in the request all come from the same stored snapshot.
        return RequestExecutor.execute(Transformer<DefaultRestEntity, DefaultRestEntity> { from -> from },
                suspend = {ApiClientFactory.getMainClient().updateP2PAccountDetails(agreementDetails.agreementSerialId, agreementDetails.deviceId, p2pUpdatedAccountsUpdateDataItems)})
    }

    /**
     * Same full-list resend as updateAgreementAccounts, but labels and the automatic action switch
     * are kept and only the last field is recomputed.
     */
    suspend fun  setDefaultAccount(updatedAccount: BankAccount): ApiResult<DefaultRestEntity> {
        val p2pUpdatedAccountsUpdateDataItems = ArrayList<P2PAccountUpdateDataItem>(10)
        val agreementDetails = StaticFileStore.getAgreementDetails()
        val bankAccounts = agreementDetails.agreementBankAccounts

        // Only the selected account is flagged as the default one
        bankAccounts.forEach {
            // With accounts A, B and C and B selected, the last values are 0, 1, 0; the stored
            // isDefaultInformationTypeSwitch is ignored here, and an id that matches no account
            // sends 0 for every account.
            p2pUpdatedAccountsUpdateDataItems.add(
                    P2PAccountUpdateDataItem(
                            it.paymentMeanSerialId,
                            it.accountLabel,
                            SwitchMapper.mapSwitch(it.isAutomaticActionExecutionSwitch),
                            if (it.paymentMeanSerialId == updatedAccount.id) 1 else 0
                    )
            )
        }

        return RequestExecutor.execute(Transformer<DefaultRestEntity, DefaultRestEntity> { from -> from },
                suspend = {ApiClientFactory.getMainClient().updateP2PAccountDetails(agreementDetails.agreementSerialId, agreementDetails.deviceId, p2pUpdatedAccountsUpdateDataItems)})
    }

    /**
     * Declines the direct debit mandate order identified by the two ids through
     * declineDirectDebitMandateOrder and returns the response unchanged.
     */
    suspend fun updatePendingBillStatus(orderId: String, orderTransactionId: String): ApiResult<DefaultRestEntity> {
        return RequestExecutor.execute(Transformer<DefaultRestEntity, DefaultRestEntity> { from -> from },
                { ApiClientFactory.getMainClient().declineDirectDebitMandateOrder(orderId, orderTransactionId) })
    }

    /**
     * Removes the direct debit mandate with the given serial id through removeDirectDebitMandate.
     */
    suspend fun deletePendingBill(mandateSerialId: String): ApiResult<DefaultRestEntity> {
        return RequestExecutor.execute(Transformer<DefaultRestEntity, DefaultRestEntity> { from -> from },
                { ApiClientFactory.getMainClient().removeDirectDebitMandate(mandateSerialId) })
    }

    /**
     * The password is passed to the client as the first argument, ahead of the order and order
     * transaction ids.
     */
    suspend fun approveDirectDebitMandate(orderId: String, orderTransactionId: String,
                              directDebitApproval: DirectDebitMandateAndOrBitcomApprovalRequest,
                              password: String): ApiResult<DirectMandateAndOrBitcomResponse> {
        // The transformer's types are inferred from the declared return type, so it passes the
        // DirectMandateAndOrBitcomResponse through unchanged.
        return RequestExecutor.execute(transformer = Transformer {result ->  result},
                suspend = { ApiClientFactory.getMainClient().approveDirectDebitMandateOrder(password, orderId, orderTransactionId, directDebitApproval) })
    }

    /**
     * Fetches one mandate order and lets the caller's transformer decide the shape T of the
     * result.
     */
    suspend fun <T> getDirectMandateAndOrBitcom(orderId: String, orderTransactionId: String,
                                                transformer: Transformer<DirectMandateAndOrBitcomResponse, T>): ApiResult<T> {
        return RequestExecutor.execute(transformer,
                { ApiClientFactory.getMainClient().getDirectDebitMandateOrder(orderId, orderTransactionId) })
    }

    suspend fun <T> getDirectDebitMandates(transformer: Transformer<DirectDebitMandateListResponse, T>)
            : ApiResult<T> {

        // The client call takes no arguments; shaping the mandate list into T is up to the
        // caller's transformer.
        return RequestExecutor.execute(transformer, { ApiClientFactory.getMainClient().getDirectDebitMandateList() })
    }

    suspend fun <T> getBitBills(getBitBillsRequest: BitgovRetrievalRequest,
                                transformer: Transformer<BitBillsResponse, T>): ApiResult<T> {
        // Forwards the retrieval request to retrieveBitgovBillDetails and maps the bills response
        // with the caller's transformer.
        return RequestExecutor.execute(transformer, { ApiClientFactory.getMainClient().retrieveBitgovBillDetails(getBitBillsRequest) })
    }

    /**
     * The typed address is used twice, as the query for getAddressAutocomplete with lang and limit
     * and as the argument of the AddressInputMapper that serves as transformer; the return type is
     * nullable, unlike the other methods here.
     */
    suspend fun getAddressList(address: String, lang: String, limit: Int) : ApiResult<AddressListResponse>?{
        return RequestExecutor.execute(AddressInputMapper(address),
                { ApiClientFactory.getMainClient().getAddressAutocomplete(address, lang, limit) })
    }

    suspend fun <T> getBitgovSubscriptions(transformer: Transformer<BitgovSubscriptionsListResponse, T>): ApiResult<T> {

        // Fetches bitgov subscriptions with no arguments and maps them with the given transformer.
        return RequestExecutor.execute(transformer, { ApiClientFactory.getMainClient().getBitgovSubscriptions() })

    }

    suspend fun deleteBitgovPendingListItem(deleteRequestList: BitgovDeletePendingPaymentRequest): ApiResult<DefaultRestEntity> {
        // The transformer's input type is BitgovDeletePendingPaymentResponse and its output
        // DefaultRestEntity, so the identity lambda hands the delete response back typed as
        // DefaultRestEntity.
        return RequestExecutor.execute(
                transformer = Transformer<BitgovDeletePendingPaymentResponse, DefaultRestEntity> { from -> from },
                suspend = {ApiClientFactory.getMainClient().deleteBitgovPendingPayment(deleteRequestList)}
        )
    }

    suspend fun <T> sendReferenceXRequest(referenceXRequest: ReferenceXRequest, transformer: Transformer<BitcomRequestedMoneyDetailsResponse, T>): ApiResult<T> {
        // agreementSerialId, deviceId and eventSerialId must all be non-null; the !! checks run
        // inside the lambda, so a null raises NullPointerException when the executor invokes the
        // call rather than when this method is entered.
        return RequestExecutor.execute(transformer, { ApiClientFactory.getMainClient().getBitcomRequestedMoneyDetails(referenceXRequest.agreementSerialId!!, referenceXRequest.deviceId!!, referenceXRequest.eventSerialId!!) })
    }

    suspend fun getBranchDetails(bankNumber: String, branchNum: String)
            : ApiResult<GetBranchDetailsResponse> {
        // Looks up branch details by bank number and branch number and returns them unchanged.
        return RequestExecutor.execute(Transformer<GetBranchDetailsResponse, GetBranchDetailsResponse> { from -> from },
                { ApiClientFactory.getMainClient().getBranchDetails(bankNumber, branchNum) })
    }

    /**
     * password may be null and is forwarded as is. The return type is inferred
     * from RequestExecutor.execute with the caller's Transformer.
     */
    suspend fun <T> sendBitgovPaymentRequest(bitgovPayRequest: BitgovPayRequest, password: String?, transformer: Transformer<BitgovPayResponse, T>) =
            RequestExecutor.execute(transformer = transformer,suspend = {ApiClientFactory.getMainClient().payBitgovBill(password, bitgovPayRequest)})

    /**
     * The client call runs on Dispatchers.IO and its response is turned into an ApiResult as is.
     */
    suspend fun getMarketingSwitchState(): ApiResult<MarketingSwitchStateResponse> = withContext(Dispatchers.IO) {
        // withContext returns the executor's result, so switching to IO does not change the
        // ApiResult the caller receives.
        RequestExecutor.execute(Transformer<MarketingSwitchStateResponse, MarketingSwitchStateResponse> { from -> from }, { ApiClientFactory.getMainClient().getMarketingSwitchState() })
    }


    /**
     * Like getMarketingSwitchState, on the IO dispatcher.
     */
    suspend fun updateMarketingSwitchState(marketingSwitchStateRequest: MarketingSwitchStateRequest): ApiResult<MarketingSwitchStateResponse> =
            withContext(Dispatchers.IO) { RequestExecutor.execute(Transformer<MarketingSwitchStateResponse, MarketingSwitchStateResponse> { from -> from }, { ApiClientFactory.getMainClient().updateMarketingSwitchState(marketingSwitchStateRequest) }) }

    /**
     * Return type is inferred from RequestExecutor.execute with an identity QrAnalyzerResponse
     * transformer.
     */
    suspend fun analyzeQr(qrAnalyzerRequest: QrAnalyzerRequest) =
        RequestExecutor.execute(transformer = Transformer<QrAnalyzerResponse, QrAnalyzerResponse> { from -> from },
                suspend = { ApiClientFactory.getMainClient().analyzeQr(qrAnalyzerRequest) })

    /**
     * The agreement serial id and device id are read from StaticFileStore inside the lambda, so
     * they reflect the stored details at the moment the executor runs the call, through two
     * separate getAgreementDetails reads.
     */
    suspend fun approveOrDenyMoneyRequest(
            moneyRequestApproveOrDenyRequest: MoneyRequestApproveOrDenyRequest) =
        RequestExecutor.execute(transformer = Transformer<PayDebitBizEventResponse, PayDebitBizEventResponse> { from -> from },
                suspend = { ApiClientFactory.getMainClient().approveMoneyRequest(StaticFileStore.getAgreementDetails().agreementSerialId, StaticFileStore.getAgreementDetails().deviceId, moneyRequestApproveOrDenyRequest) })

    /**
     * The bill id is a plain String, passed unchanged to declinePendingBill.
     */
    suspend fun removeFromBitgovPendingPayments(billId: String): ApiResult<DeclinePendingBillsResponse> {
        // The decline response comes back unchanged through an identity transformer.
        return RequestExecutor.execute(Transformer<DeclinePendingBillsResponse, DeclinePendingBillsResponse> { from -> from }, suspend = {
            ApiClientFactory.getMainClient().declinePendingBill(billId) })
    }

    suspend fun getNeemaRecipients(): ApiResult<NeemaRecipientsResponse> {
        // Fetches the Neema recipient list with no arguments and returns it unchanged.
        return RequestExecutor.execute(Transformer<NeemaRecipientsResponse, NeemaRecipientsResponse> { from -> from },
                { ApiClientFactory.getMainClient().getNeemaRecipients() })
    }

    /**
     * EntitlementLoanOrderCall is built with the request when this method runs and its invoke is
     * passed as a bound reference in place of a lambda, while LoanEntitlementOrderIdentityMapper
     * serves as the transformer.
     */
    suspend fun submitLoanEntitlementOrder(entitlementOrderRequest: EntitlementLoanOrderRequest): ApiResult<LoanEntitlementOrderResponse> =
        RequestExecutor.execute(transformer = LoanEntitlementOrderIdentityMapper(),
                suspend = EntitlementLoanOrderCall(entitlementOrderRequest)::invoke)
}

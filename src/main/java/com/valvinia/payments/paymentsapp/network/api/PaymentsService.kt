/*
 * Declares the app's REST endpoints for Retrofit, which builds the implementation and resolves
 * each relative path against its configured base URL. Every method is a suspend function returning
 * Response<T>, so a non-2xx status comes back as a Response the caller must check, while network
 * or conversion failures still throw. Retrofit URL-encodes @Path and @Query values, sends @Header
 * values outside the URL, and serializes @Body objects with the registered converter. Several
 * endpoints share a path and differ only in HTTP verb, so the annotation, not the path, decides
 * the operation.
 */
package com.valvinia.payments.paymentsapp.network.api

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
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateOrBitcomDeclineResponse
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateRemovalResponse
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressListResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRecipientsResponse
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerRequest
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerResponse

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentsService {


    /**
     * Accepts a money request for one agreement and device; both identifiers fill path segments,
     * so a slash inside a value is encoded rather than splitting the path.
     */
    @POST("ServerServices/p2p/v1/events/biz/{agreementSerialId}/{deviceId}/debits/acceptance")
    suspend fun approveMoneyRequest(
        @Path("agreementSerialId")
        agreementId: String,
        @Path("deviceId")
        deviceId: String,
        @Body
        moneyRequestApproveOrDenyRequest: MoneyRequestApproveOrDenyRequest
    ): Response<PayDebitBizEventResponse>

    /**
     * The phone prefix and number go as HTTP headers, so they never appear in the request URL or
     * its query string.
     */
    @GET("ServerServices/p2p/v8/agreements/device")
    suspend fun getAgreementDetails(
        @Header("phoneNumberPrefix")
        phoneNumberPrefix: String,
        @Header("phoneNumber")
        phoneNumber: String
    ): Response<AgreementDetailsResponse>


    /**
     * Unlike the update call below, this takes no agreement or device path segments; everything
     * the server needs must travel in the P2PAccountData body.
     */
    @POST("ServerServices/p2p/v8/agreements/means/accounts")
    suspend fun addP2PAccounts(@Body data: P2PAccountData): Response<DefaultRestEntity>

    /**
     * Replaces account details for one agreement and device; the body is a list, so several
     * accounts are updated in a single request.
     */
    @PUT("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/means/accounts/details")
    suspend fun updateP2PAccountDetails(
        @Path("agreementSerialId") agreementSerialId: String,
        @Path("deviceId") deviceId: String,
        @Body bankAccounts: ArrayList<P2PAccountUpdateDataItem>
    ): Response<DefaultRestEntity>

    /**
     * The event is picked by a query parameter, so agreement A1, device D1 and event E5 give
     * .../payers/A1/D1?eventSerialId=E5.
     */
    @GET("ServerServices/p2p/v4/events/payers/{agreementSerialId}/{deviceId}")
    suspend fun getBitcomRequestedMoneyDetails(
        @Path("agreementSerialId")
        agreementSerialId: String,
        @Path("deviceId")
        deviceId: String,
        @Query("eventSerialId")
        eventSerialId: String
    ): Response<BitcomRequestedMoneyDetailsResponse>

    /**
     * The same path answers PATCH in deleteBitgovPendingPayment, so the verb alone separates
     * listing from changing subscriptions.
     */
    @GET("ServerServices/p2p/bit-bills/1.0/mgmt/subscription")
    suspend fun getBitgovSubscriptions(): Response<BitgovSubscriptionsListResponse>

    /**
     * Declining a pending bill is a DELETE on the bill's UUID with no body.
     */
    @DELETE("ServerServices/p2p/bit-bills/1.0/bill/{billUUID}")
    suspend fun declinePendingBill(
        @Path("billUUID") billUUID: String
    ): Response<DeclinePendingBillsResponse>

    /**
     * The password header is nullable and Retrofit omits a header whose value is null, so passing
     * null sends the payment with no password header at all.
     */
    @POST("ServerServices/p2p/bit-bills/1.0/bill/payment")
    suspend fun payBitgovBill(
        @Header("password") password: String?,
        @Body bitgovPayRequest: BitgovPayRequest
    ): Response<BitgovPayResponse>

    /**
     * Posts the entitlement order body and returns the server's order response.
     */
    @POST("ServerServices/p2p/v2/credit/loan/entitlement/order")
    suspend fun requestLoanEntitlementOrder(
        @Body entitlementLoanOrderRequest: EntitlementLoanOrderRequest
    ): Response<LoanEntitlementOrderResponse>

    /**
     * Shares its path with getMarketingSwitchState; PUT writes the switch state, GET reads it, and
     * both return the same response type.
     */
    @PUT("ServerServices/p2p/v8/agreements/user-preferences")
    suspend fun updateMarketingSwitchState(@Body request: MarketingSwitchStateRequest): Response<MarketingSwitchStateResponse>

    @GET("ServerServices/p2p/v8/agreements/user-preferences")
    suspend fun getMarketingSwitchState(): Response<MarketingSwitchStateResponse>

    /**
     * Registration is a PATCH whose body reuses the UserDetailsResponse type as the request, and
     * unlike payBitgovBill the password header here is non-null.
     */
    @PATCH("ServerServices/p2p/bit-api/on-boarding/1.0/user")
    suspend fun registerUser(
        @Header("password") password: String,
        @Body userDetails: UserDetailsResponse
    ): Response<UserDetailsResponse>

    @POST("ServerServices/p2p/bit-qr/1.0/analyzer")
    suspend fun analyzeQr(@Body qrAnalyzerRequest: QrAnalyzerRequest): Response<QrAnalyzerResponse>

    /**
     * Bank and branch numbers are strings, so leading zeros survive: bank "04" and branch "012"
     * give .../banks/04/branches/012.
     */
    @GET("ServerServices/p2p/v1/common-services/banks/{bankNumber}/branches/{branchNumber}")
    suspend fun getBranchDetails(
        @Path("bankNumber") bankNumber: String,
        @Path("branchNumber") branchNumber: String
    ): Response<GetBranchDetailsResponse>

    /**
     * An order is addressed by the orderId path segment together with the orderTransactionID query
     * parameter; the approve and decline calls below take the same pair.
     */
    @GET("ServerServices/p2p/bitddmandate/bit-ddm-payment/1.0/order/{orderId}")
    suspend fun getDirectDebitMandateOrder(
        @Path("orderId") orderId: String,
        @Query("orderTransactionID") orderTransactionId: String
    ): Response<DirectMandateAndOrBitcomResponse>

    /**
     * Approval additionally requires the password header and an approval body, and returns the
     * same response type as getDirectDebitMandateOrder.
     */
    @PATCH("ServerServices/p2p/bitddmandate/bit-ddm-payment/1.0/order/{orderId}/approval")
    suspend fun approveDirectDebitMandateOrder(
        @Header("password") password: String,
        @Path("orderId") orderId: String,
        @Query("orderTransactionID") orderTransactionId: String,
        @Body directDebitMandateApprovalRequest: DirectDebitMandateAndOrBitcomApprovalRequest
    ): Response<DirectMandateAndOrBitcomResponse>

    /**
     * Declining sends neither a password nor a body, only the two order identifiers.
     */
    @PATCH("ServerServices/p2p/bitddmandate/bit-ddm-payment/1.0/order/{orderId}/decline")
    suspend fun declineDirectDebitMandateOrder(
        @Path("orderId") orderId: String,
        @Query("orderTransactionID") orderTransactionId: String
    ): Response<DirectDebitMandateOrBitcomDeclineResponse>

    /**
     * Lists mandates from a bit/internal path, a different prefix from the order endpoints above.
     */
    @GET("ServerServices/p2p/bit/internal/dd-mandate/1.0/app")
    suspend fun getDirectDebitMandateList(): Response<DirectDebitMandateListResponse>

    /**
     * Removes one mandate by serial id with a DELETE and no body.
     */
    @DELETE("ServerServices/p2p/bit/internal/dd-mandate/1.0/{directDebitMandateSerialId}")
    suspend fun removeDirectDebitMandate(
        @Path("directDebitMandateSerialId") directDebitSerialId: String
    ): Response<DirectDebitMandateRemovalResponse>

    /**
     * Uses PATCH on the subscription path instead of DELETE, carrying the pending payment to
     * remove in the request body.
     */
    @PATCH("ServerServices/p2p/bit-bills/1.0/mgmt/subscription")
    suspend fun deleteBitgovPendingPayment(@Body bitgovDeletePendingPaymentRequest: BitgovDeletePendingPaymentRequest): Response<BitgovDeletePendingPaymentResponse>

    /**
     * Retrieval is a POST, so the lookup criteria travel in a body instead of the URL.
     */
    @POST("ServerServices/p2p/bit-bills/1.0/bill/details")
    suspend fun retrieveBitgovBillDetails(@Body bitgovRetrievalRequest: BitgovRetrievalRequest): Response<BitBillsResponse>

    @GET("ServerServices/p2p/location-services/1.0/autocomplete")
    suspend fun getAddressAutocomplete(
        @Query("q") address: String,
        @Query("lang") lang: String,
        @Query("limit") limit: Int?
    ): Response<AddressListResponse>

    /**
     * This path lacks the ServerServices/p2p prefix that every other endpoint here uses, so it
     * resolves directly under the base URL.
     */
    @GET("recipients")
    suspend fun getNeemaRecipients(): Response<NeemaRecipientsResponse>

}

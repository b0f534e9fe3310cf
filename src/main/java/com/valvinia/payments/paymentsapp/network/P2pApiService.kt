/*
 * Declares the Retrofit contract the app uses to reach its payment server: each method maps one
 * HTTP verb and relative path to a Call whose response body is converted into the named type.
 * Identity reaches the server in several shapes: agreement and device ids as path segments, the
 * same ids as query parameters, phone numbers as headers, or nothing beyond the request body.
 * Calling a method sends nothing. The returned Call runs only on execute or enqueue, each Call
 * runs once, and clone gives a fresh copy for a retry. Several methods build byte-for-byte
 * identical requests and differ only in the type the response is parsed into.
 */
package com.valvinia.payments.paymentsapp.network

import com.valvinia.payments.paymentsapp.bitcard.expenses.entities.BitcardExpensesResponse
import com.valvinia.payments.paymentsapp.creditcard.model.network.request.AddCreditCardBody
import com.valvinia.payments.paymentsapp.creditcard.model.network.request.UpdateCreditCardDetailsRequest
import com.valvinia.payments.paymentsapp.creditcard.model.network.response.CreditCardsDetailsListResponse
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.GroupMoneyDeposit
import com.valvinia.payments.paymentsapp.entities.server.request.ContactsQuantityRequest
import com.valvinia.payments.paymentsapp.entities.server.request.CreditTransferCommissionDetails
import com.valvinia.payments.paymentsapp.entities.server.request.DeleteRequestData
import com.valvinia.payments.paymentsapp.entities.server.request.DisableUserInputData
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.EncryptionFailureLogRequest
import com.valvinia.payments.paymentsapp.entities.server.request.GetUrlRequest
import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OTPInputRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OtpRequest
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementCreateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.RestoreUserByIdAndPhoneRequest
import com.valvinia.payments.paymentsapp.entities.server.request.TransactionRequest
import com.valvinia.payments.paymentsapp.entities.server.request.VerifyPasswordRequest
import com.valvinia.payments.paymentsapp.entities.server.request.VerifySubjectDescriptionRequest
import com.valvinia.payments.paymentsapp.entities.server.request.bitcard.BlockBitcardRequestBody
import com.valvinia.payments.paymentsapp.entities.server.request.bitcard.BlockBitcardSubmitBody
import com.valvinia.payments.paymentsapp.entities.server.request.bitcard.GetCalUrlsBody
import com.valvinia.payments.paymentsapp.entities.server.request.coupons.UpdateCouponStatusRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.AddEventMembersRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.CreateEventRequest
import com.valvinia.payments.paymentsapp.entities.server.request.firebase.PushNotificationRequestData
import com.valvinia.payments.paymentsapp.entities.server.request.insertIO.SetInsertDeviceId
import com.valvinia.payments.paymentsapp.entities.server.request.loan.UpdateLoanActivityBody
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestReport
import com.valvinia.payments.paymentsapp.entities.server.request.qr.AcceptQRRequest
import com.valvinia.payments.paymentsapp.entities.server.request.qr.CreateQRRequest
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.AddCreditCard2WalletBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.AddCreditCardWithWalletCheckBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.GetUrlWithAuthenticateBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.MonitoringLogBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.PasswordAndTokenBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.UpdateDevicePreferencesBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.UpdateTokenAfterWalletRegistrationBody
import com.valvinia.payments.paymentsapp.entities.server.response.BanksResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DeletePaymentMeanResponse
import com.valvinia.payments.paymentsapp.entities.server.response.GetDeepLinkTypeResponse
import com.valvinia.payments.paymentsapp.entities.server.response.HasAgreementByPhoneResponse
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse
import com.valvinia.payments.paymentsapp.entities.server.response.TransactionOutputData
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit
import com.valvinia.payments.paymentsapp.entities.server.response.UserIdResponse
import com.valvinia.payments.paymentsapp.entities.server.response.UserPermissionsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BitCardOfferStatusResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BitCardStateResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BlockBitcardRequestResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BlockBitcardSubmitResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.CalUrlsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.BitcomRequestedMoneyDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentInputData
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentsListResponse
import com.valvinia.payments.paymentsapp.entities.server.response.consent.UpdateConsentResponse
import com.valvinia.payments.paymentsapp.entities.server.response.coupons.Coupon
import com.valvinia.payments.paymentsapp.entities.server.response.credit.CreditResponse
import com.valvinia.payments.paymentsapp.entities.server.response.events.CreateEventLinkResponse
import com.valvinia.payments.paymentsapp.entities.server.response.events.CreateEventResponse
import com.valvinia.payments.paymentsapp.entities.server.response.events.EventMinimalDataResponse
import com.valvinia.payments.paymentsapp.entities.server.response.events.JoinEventResponse
import com.valvinia.payments.paymentsapp.entities.server.response.groups.BlockedSendeesResponse
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryFeed
import com.valvinia.payments.paymentsapp.entities.server.response.loan.LoanDetailsForReferenceResponse
import com.valvinia.payments.paymentsapp.entities.server.response.loan.UpdateLoanActivityResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementData
import com.valvinia.payments.paymentsapp.entities.server.response.otp.OTPResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.TransactionHistoryItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactions
import com.valvinia.payments.paymentsapp.entities.server.response.qr.CreateQRRequestResponse
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetQRStateResponse
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetRequestFromQRResponse
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestApproveResponse
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestDenyResponse
import com.valvinia.payments.paymentsapp.entities.server.response.request.MoneyRequestResponse
import com.valvinia.payments.paymentsapp.entities.server.response.send.Beneficiary
import com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse
import com.valvinia.payments.paymentsapp.entities.server.response.updatename.UpdateNameInputData
import com.valvinia.payments.paymentsapp.entities.server.response.url.GetUrlOutPutData
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.AddCreditCardWithWalletCheckResponse
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.ApprovalWrite2WalletResponse
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.EventPaymentDetailsForReferenceResponse
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.GenerateWalletPassword
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.PasswordAndTokensResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatusResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRegistrationStatusResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Relative paths without a leading slash are resolved against the base URL of the Retrofit
 * instance that creates this interface. Path values are URL-encoded by default, so a deviceId of
 * a/b becomes a%2Fb inside one segment rather than splitting into two.
 */
interface P2pApiService {

    /**
     * Sends exactly the same GET as getEventDetailsNonAdmin, getWaitingTransactionListItem and
     * getTransactionHistoryItem; only the response type differs, so pick the method whose model
     * has the fields you need. With agreementId A, deviceId D and eventSerialId E the URL ends in
     * v4/events/payers/A/D?eventSerialId=E.
     */
    @GET("ServerServices/p2p/v4/events/payers/{agreementSerialId}/{deviceId}")
    fun getBitcomRequestedMoneyDetails(
        @Path("agreementSerialId") agreementId: String,
        @Path("deviceId") deviceId: String,
        @Query("eventSerialId") eventSerialId: String
    ): Call<BitcomRequestedMoneyDetailsResponse>

    /**
     * This is the payer-side view of an event: the same request as getBitcomRequestedMoneyDetails,
     * parsed into the non-admin model.
     */
    @GET("ServerServices/p2p/v4/events/payers/{agreementSerialId}/{deviceId}")
    fun getEventDetailsNonAdmin(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<RetrieveEventDetailsNonAdminResponse>

    /**
     * This is the recipient-side view keyed by the same event id. getRecipientTransaction issues
     * this identical request but parses the reply as a TransactionHistoryItem.
     */
    @GET("ServerServices/p2p/v1/events/recipients/{agreementSerialId}/{deviceId}")
    fun getEventDetailsAsAdmin(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<RetrieveEventDetailsAsAdminResponse>

    /**
     * Appends a payers segment after the device id in the recipients path, and the reply is read
     * as BlockedSendeesResponse.
     */
    @GET("ServerServices/p2p/v1/events/recipients/{agreementSerialId}/{deviceId}/payers")
    fun getBlockedSendees(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<BlockedSendeesResponse>

    /**
     * The coupon read and updateCouponStatus share one path, GET for reading and PUT for writing,
     * and couponSerialId is a query parameter in both rather than a segment.
     */
    @GET("ServerServices/p2p/v1/coupons/{agreementSerialId}/{deviceId}")
    fun getCoupon(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Query("couponSerialId") couponSerialId: String): Call<Coupon>

    /**
     * Posts to the on-boarding user agreement path with no ids in the URL. updateP2pAgreement
     * PATCHes the same path and returns a UserIdResponse, and getUserDetails GETs its parent user
     * path.
     */
    @POST("ServerServices/p2p/bit-api/on-boarding/1.0/user/agreement")
    fun createP2pAgreement(@Body agreement: P2pAgreementCreateInputData): Call<P2pAgreementData>


    /**
     * Removal is a PUT to a removal sub-path rather than an HTTP DELETE, which lets the
     * DeleteRequestData body travel with it. Account removal yields a plain DefaultRestEntity,
     * while the credit card variant below returns DeletePaymentMeanResponse.
     */
    @PUT("ServerServices/p2p/v5/agreements/{agreementSerialId}/{deviceId}/means/accounts/removal")
    fun removeAccount(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body removeAccountRequest: DeleteRequestData): Call<DefaultRestEntity>

    @PUT("ServerServices/p2p/v5/agreements/{agreementSerialId}/{deviceId}/means/credit-cards/removal")
    fun removeCreditCard(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body removeCreditCardRequest: DeleteRequestData): Call<DeletePaymentMeanResponse>

    @GET("ServerServices/p2p/v1/transactions/{agreementSerialId}/{deviceId}/recent-beneficiaries")
    fun getRecentBeneficiaries(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String): Call<Beneficiary>

    /**
     * createTransaction puts the agreement and device ids in a v3 path, but this v8 credit call
     * has no ids in its URL. Everything this interface sends comes from the
     * CreditTransferCommissionDetails body.
     */
    @POST("ServerServices/p2p/v8/transactions/credits")
    fun createCreditTransfer(@Body creditRequest: CreditTransferCommissionDetails): Call<CreditResponse>

    @POST("ServerServices/p2p/v3/transactions/{agreementSerialId}/{deviceId}/debits")
    fun createTransaction(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body transactionRequest: TransactionRequest): Call<TransactionOutputData>

    @POST("ServerServices/p2p/v8/events/requests")
    fun createMoneyRequest(@Body moneyRequest: MoneyRequest): Call<MoneyRequestResponse>

    /**
     * Refusal and approval take the same MoneyRequestApproveOrDenyRequest body in different
     * shapes. Refusal names the agreement and device in a v1 path, while approveMoneyRequest posts
     * to a v8 path and adds a password header.
     */
    @POST("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/debits/refusal")
    fun refuseMoneyRequest(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body moneyRequestApproveOrDenyRequest: MoneyRequestApproveOrDenyRequest): Call<MoneyRequestDenyResponse>

    /**
     * The password goes in an HTTP header literally named password, not in the body. Retrofit adds
     * that header to every execution of the returned Call.
     */
    @POST("ServerServices/p2p/v8/events/debits/acceptance")
    fun approveMoneyRequest(
        @Body moneyRequestApproveOrDenyRequest: MoneyRequestApproveOrDenyRequest,
        @Header("password") password: String
    ): Call<MoneyRequestApproveResponse>

    /**
     * Combines the path ids, an eventSerialId query and a MoneyRequestReport body in one POST.
     */
    @POST("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/report")
    fun reportMoneyRequest(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Body reportData: MoneyRequestReport): Call<DefaultRestEntity>

    /**
     * Both URL fetches parse into GetUrlOutPutData. getUrlWithAuthentication targets a
     * cg-with-validations path under credit-cards and takes a GetUrlWithAuthenticateBody instead
     * of a GetUrlRequest.
     */
    @POST("ServerServices/p2p/v7/agreements/urls/cg")
    fun getUrl(@Body body: GetUrlRequest): Call<GetUrlOutPutData>

    @POST("ServerServices/p2p/v7/agreements/credit-cards/urls/cg-with-validations")
    fun getUrlWithAuthentication(@Body urlWithAuthenticateBody: GetUrlWithAuthenticateBody): Call<GetUrlOutPutData>

    @PUT("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/user-details/names")
    fun updateUserNames(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body body: UpdateNameInputData): Call<DefaultRestEntity>

    /**
     * The Int serviceProductId becomes a query value through its string form, so 7 yields
     * ?serviceProductId=7 on the common-services otp path.
     */
    @POST("ServerServices/p2p/v2/common-services/otp")
    fun requestOtp(@Query("serviceProductId") serviceProductId: Int, @Body otpRequestBody: OtpRequest): Call<OTPResponse>

    /**
     * The static type=voice stays in the relative URL and Retrofit appends the dynamic parameter
     * after it, so serviceProductId 7 produces v2/otp?type=voice&serviceProductId=7. This path
     * sits directly under v2 rather than under common-services.
     */
    @POST("ServerServices/p2p/v2/otp?type=voice")
    fun requestVoiceOtp(@Query("serviceProductId") serviceProductId: Int, @Body otpRequestBody: OtpRequest): Call<OTPResponse>

    @POST("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/verifications")
    fun verifyPassword(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body password: VerifyPasswordRequest): Call<DefaultRestEntity>

    @POST("ServerServices/p2p/v1/verifications/descriptions")
    fun verifySubjectDescription(@Body body: VerifySubjectDescriptionRequest): Call<DefaultRestEntity>

    /**
     * Despite the generic details path, the only body sent here is a ContactsQuantityRequest.
     */
    @PUT("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/details")
    fun updateContactsQuantity(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body contactsQuantityRequest: ContactsQuantityRequest): Call<DefaultRestEntity>

    /**
     * Takes no arguments, so this interface adds nothing to the request that distinguishes one
     * caller from another.
     */
    @GET("ServerServices/p2p/bit-api/authz/1.0/user-permissions/display")
    fun getUserPermissions(): Call<UserPermissionsResponse>

    /**
     * Each date string is sent exactly as passed, one per feed, as bitLastDisplayDate and
     * aggregatorFeedLastDisplayDate. The format is whatever the caller supplies, and because both
     * parameters are non-null a missing date cannot be expressed here.
     */
    @GET("ServerServices/p2p/v7/transactions/completed")
    fun getCompletedTransactions(@Query("bitLastDisplayDate") bitLastDate: String, @Query("aggregatorFeedLastDisplayDate") aggregatorLastDate: String): Call<HistoryFeed>

    /**
     * The waitingTransactions filter is fixed in the relative URL, which is why this call takes no
     * parameters.
     */
    @GET("ServerServices/p2p/v7/transactions?type=waitingTransactions")
    fun getWaitingTransactions(): Call<WaitingTransactions>

    /**
     * getTransferTransaction sends the same GET to this v2 transfers path. This method reads the
     * result as a WaitingTransactionListItem, and that one reads it as a TransactionHistoryItem.
     */
    @GET("ServerServices/p2p/v2/transactions/recipients/{agreementSerialId}/{deviceId}/transfers/{requestSerialId}")
    fun getWaitingTransferItem(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Path("requestSerialId") requestSerialId: String): Call<WaitingTransactionListItem>

    /**
     * This is the third method on the v4 payers path; here the reply is parsed as a
     * WaitingTransactionListItem.
     */
    @GET("ServerServices/p2p/v4/events/payers/{agreementSerialId}/{deviceId}")
    fun getWaitingTransactionListItem(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<WaitingTransactionListItem>

    /**
     * The wallet token fills the walletId segment. Only the name in the annotation decides
     * binding, so the Kotlin parameter name can differ from the placeholder.
     */
    @POST("ServerServices/p2p/v7/agreements/wallets/{walletId}/credit-cards")
    fun addCreditCardToWallet(@Path("walletId") walletToken: String, @Body addCreditCard2Wallet: AddCreditCard2WalletBody): Call<DefaultRestEntity>

    @POST("ServerServices/p2p/v7/agreements/tokens/market-contents/notification-approval")
    fun sendNotificationApproval(@Body body: PushNotificationRequestData): Call<DefaultRestEntity>

    /**
     * Sends the SetInsertDeviceId body under the market-contents tokens path of the given
     * agreement and device.
     */
    @POST("ServerServices/p2p/v2/agreements/{agreementSerialId}/{deviceId}/tokens/market-contents/insert-device")
    fun setInsertDeviceId(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Body body: SetInsertDeviceId): Call<DefaultRestEntity>

    /**
     * The short event id is a path segment here, while the agreement and device ids travel as
     * query parameters, the reverse of most event calls.
     */
    @GET("ServerServices/p2p/v1/transactions/events/{eventShortSerialId}")
    fun getEventMinimalData(@Path("eventShortSerialId") eventShortSerialId: String, @Query("agreementSerialId") agreementSerialId: String, @Query("deviceId") deviceId: String): Call<EventMinimalDataResponse>

    /**
     * Both reference lookups key on a single eventSerialId segment with no agreement or device
     * ids. They differ in version and in the last segment, reference versus loan-reference, and in
     * the response model.
     */
    @GET("ServerServices/p2p/v5/transactions/{eventSerialId}/reference")
    fun getEventPaymentDetailsForReference(@Path("eventSerialId") eventSerialId: String): Call<EventPaymentDetailsForReferenceResponse>

    @GET("ServerServices/p2p/v6/transactions/{eventSerialId}/loan-reference")
    fun getLoanDetailsForReference(@Path("eventSerialId") eventSerialId: String): Call<LoanDetailsForReferenceResponse>

    @POST("ServerServices/p2p/v8/events/shared-events")
    fun createEvent(@Body groupData: CreateEventRequest): Call<CreateEventResponse>

    /**
     * Closes the event by posting a DummyRequest body. The event and the request being closed are
     * named only by the two query parameters.
     */
    @POST("ServerServices/p2p/v1/events/payers/{agreementSerialId}/{deviceId}/closure")
    fun closeEvent(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Query("requestSerialId") requestSerialId: String, @Body body: DummyRequest): Call<DefaultRestEntity>

    /**
     * Retrofit's plain DELETE carries no body, so exit identifies the event purely through the
     * path ids and the eventSerialId and requestSerialId queries.
     */
    @DELETE("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/exit")
    fun exitEvent(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Query("requestSerialId") requestSerialId: String): Call<DefaultRestEntity>

    /**
     * Joining is keyed by dataGroupCatenatedKey rather than an eventSerialId. getDeepLinkType
     * takes the same key.
     */
    @PUT("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/members")
    fun joinEvent(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("dataGroupCatenatedKey") dataGroupCatenatedKey: String, @Body empty: DummyRequest): Call<JoinEventResponse>

    @POST("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/links")
    fun createEventLink(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Body empty: DummyRequest): Call<CreateEventLinkResponse>

    /**
     * Shares the members path with joinEvent. PUT with a key joins, while this POST sends an
     * AddEventMembersRequest for an event named by eventSerialId.
     */
    @POST("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/members")
    fun addEventMembers(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Body groupData: AddEventMembersRequest): Call<DefaultRestEntity>

    /**
     * The biz variant puts a biz segment before the ids and adds an applicationId query, and its
     * body is a DummyRequest.
     */
    @PUT("ServerServices/p2p/v1/events/biz/{agreementSerialId}/{deviceId}/members")
    fun updateBizEventMembers(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Query("applicationId") applicationId: String, @Body empty: DummyRequest): Call<DefaultRestEntity>

    /**
     * Despite the login path, no arguments are sent and the reply is parsed as an
     * OnBoardingStatusResponse.
     */
    @GET("ServerServices/p2p/bit-app/1.0/login")
    fun getOnBoardingStatus(): Call<OnBoardingStatusResponse>

    /**
     * Only the eventSerialId query names the target event; the body is a DummyRequest and the
     * reply a GroupMoneyDeposit.
     */
    @POST("ServerServices/p2p/v8/events/credits")
    fun createGroupMoneyDeposit(@Query("eventSerialId") eventSerialId: String, @Body empty: DummyRequest): Call<GroupMoneyDeposit>

    /**
     * Both inputs, the catenated key and requestShortSerialId, are query parameters on the
     * routing-codes path.
     */
    @GET("ServerServices/p2p/v1/events/{agreementSerialId}/{deviceId}/routing-codes")
    fun getDeepLinkType(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("dataGroupCatenatedKey") dataGroupCatenatedKey: String, @Query("requestShortSerialId") requestShortSerialId: String): Call<GetDeepLinkTypeResponse>

    @GET("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/verifications/user-details/names")
    fun canUpdateName(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String): Call<CanUpdateNameResponse>

    @GET("ServerServices/p2p/v6/agreements/credit-cards")
    fun getCreditCardsDetailsList(): Call<CreditCardsDetailsListResponse>

    /**
     * addCreditCard POSTs and updateCreditCardDetails PUTs to the same v6 means/credit-cards path,
     * and neither puts ids in the URL.
     */
    @POST("ServerServices/p2p/v6/agreements/means/credit-cards")
    fun addCreditCard(@Body data: AddCreditCardBody): Call<DefaultRestEntity>

    /**
     * GET and PUT share the user-preferences path and both return MarketingSwitchStateResponse, so
     * an update answers in the same shape as a read.
     */
    @GET("ServerServices/p2p/v8/agreements/user-preferences")
    fun getMarketingSwitchState(): Call<MarketingSwitchStateResponse>

    @PUT("ServerServices/p2p/v8/agreements/user-preferences")
    fun updateMarketingSwitchState(@Body request: MarketingSwitchStateRequest): Call<MarketingSwitchStateResponse>

    @GET("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/consents")
    fun getConsentsList(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String): Call<ConsentsListResponse>

    /**
     * Adds the consent id as a final segment after the list path used by getConsentsList.
     */
    @GET("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/consents/{consentSerialId}")
    fun getConsentDetails(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Path("consentSerialId") consentSerialId: String): Call<ConsentDetailsResponse>

    @PUT("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/consents")
    fun updateConsent(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body inputData: ConsentInputData): Call<UpdateConsentResponse>

    @DELETE("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/consents/{consentSerialId}")
    fun deleteConsent(@Path("agreementSerialId") agreementId: String, @Path("consentSerialId") consentSerialId: String, @Path("deviceId") deviceId: String): Call<DefaultRestEntity>

    /**
     * Offer status and getBitcardState both pass agreementId, deviceId and requestId as query
     * parameters on card-issuer paths rather than as segments.
     */
    @GET("ServerServices/p2p/v1/bit-cards/card-issuer/request-statuses")
    fun getBitcardOfferStatus(@Query("agreementSerialId") agreementId: String, @Query("deviceId") deviceId: String, @Query("requestId") requestId: String): Call<BitCardOfferStatusResponse>

    @POST("ServerServices/p2p/v2/bit-cards/card-issuer/initialization")
    fun initBitcardCalUrls(@Body getCalUrlsBody: GetCalUrlsBody): Call<CalUrlsResponse>

    @GET("ServerServices/p2p/v1/bit-cards/card-issuer/states")
    fun getBitcardState(@Query("agreementSerialId") agreementId: String, @Query("deviceId") deviceId: String, @Query("requestId") requestId: String): Call<BitCardStateResponse>

    /**
     * Request and submit share the cancel-and-replace prefix, and each has its own body and
     * response type.
     */
    @POST("ServerServices/p2p/v2/bit-cards/card-issuer/cancel-and-replace/request")
    fun requestBlockBitcard(@Body blockBitcardRequestBody: BlockBitcardRequestBody): Call<BlockBitcardRequestResponse>

    @POST("ServerServices/p2p/v2/bit-cards/card-issuer/cancel-and-replace/submit")
    fun submitBlockBitcard(@Body blockBitcardSubmitBody: BlockBitcardSubmitBody): Call<BlockBitcardSubmitResponse>

    @PUT("ServerServices/p2p/v6/agreements/means/credit-cards")
    fun updateCreditCardDetails(@Body updateCreditCardDetailsRequest: UpdateCreditCardDetailsRequest): Call<DefaultRestEntity>

    @PUT("ServerServices/p2p/v1/coupons/{agreementSerialId}/{deviceId}")
    fun updateCouponStatus(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("couponSerialId") couponSerialId: String, @Body request: UpdateCouponStatusRequest): Call<DefaultRestEntity>

    @GET("ServerServices/p2p/v2/transactions/recipients/{agreementSerialId}/{deviceId}/transfers/{requestSerialId}")
    fun getTransferTransaction(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Path("requestSerialId") requestSerialId: String): Call<TransactionHistoryItem>

    @GET("ServerServices/p2p/v1/events/recipients/{agreementSerialId}/{deviceId}")
    fun getRecipientTransaction(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<TransactionHistoryItem>

    /**
     * Although named get, this is a PUT with a DummyRequest body. The QR session is named by
     * sessionInstanceSerialId.
     */
    @PUT("ServerServices/p2p/v1/events/random/{agreementSerialId}/{deviceId}")
    fun getRequestFromQr(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("sessionInstanceSerialId") sessionInstanceSerialId: String, @Body empty: DummyRequest): Call<GetRequestFromQRResponse>

    /**
     * Refuses a QR-created event by its eventSerialId under the random events path, with a
     * DummyRequest body.
     */
    @POST("ServerServices/p2p/v1/events/random/{agreementSerialId}/{deviceId}/refusal")
    fun refuseQrRequest(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String, @Body empty: DummyRequest): Call<DefaultRestEntity>

    @POST("ServerServices/p2p/v8/events/random")
    fun createQrRequest(@Body createQrRequest: CreateQRRequest): Call<CreateQRRequestResponse>

    /**
     * The recipient and payer state calls differ only in the recipients or payers segment and
     * parse into the same GetQRStateResponse. The method used is therefore what tells the caller
     * which side the state belongs to.
     */
    @GET("ServerServices/p2p/v1/events/random/recipients/{agreementSerialId}/{deviceId}/states")
    fun getQrState(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<GetQRStateResponse>

    @GET("ServerServices/p2p/v1/events/random/payers/{agreementSerialId}/{deviceId}/states")
    fun getPayerQrState(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<GetQRStateResponse>

    /**
     * The event id travels as a query parameter alongside the AcceptQRRequest body on the v8
     * acceptance path.
     */
    @POST("ServerServices/p2p/v8/events/random/acceptance")
    fun acceptQrRequest(@Query("eventSerialId") eventSerialId: String, @Body body: AcceptQRRequest): Call<DefaultRestEntity>

    @PUT("ServerServices/p2p/v2/agreements/{agreementSerialId}/{deviceId}/disable")
    fun disableUser(@Path("agreementSerialId") agreementId: String, @Path("deviceId") deviceId: String, @Body disableUserInputData: DisableUserInputData): Call<DefaultRestEntity>

    /**
     * This is the fourth method on the v4 payers path; here the reply is parsed as a
     * TransactionHistoryItem.
     */
    @GET("ServerServices/p2p/v4/events/payers/{agreementSerialId}/{deviceId}")
    fun getTransactionHistoryItem(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId: String, @Query("eventSerialId") eventSerialId: String): Call<TransactionHistoryItem>

    @POST("ServerServices/p2p/v1/bit-tracking/activity")
    fun logMonitoring(@Body monitoringLogBody: MonitoringLogBody): Call<DefaultRestEntity>

    /**
     * generateWalletPassword and createPasswordAndTokens accept the same PasswordAndTokenBody type
     * but post to different v7 paths and parse different replies.
     */
    @POST("ServerServices/p2p/v7/agreements/wallet/password")
    fun generateWalletPassword(@Body passwordAndTokenBody: PasswordAndTokenBody): Call<GenerateWalletPassword>

    /**
     * A GET whose only input is the paymentMeanSerialId segment.
     */
    @GET("ServerServices/p2p/v7/agreements/wallets/credit-cards/{paymentMeanSerialId}/validation")
    fun validateWalletCreditCard(@Path("paymentMeanSerialId") paymentMeanSerialId: String): Call<ApprovalWrite2WalletResponse>

    @POST("ServerServices/p2p/v7/agreements/verifications/tokens")
    fun createPasswordAndTokens(@Body passwordAndTokenBody: PasswordAndTokenBody): Call<PasswordAndTokensResponse>

    @POST("ServerServices/p2p/v7/agreements/credit-cards")
    fun addCreditCardWithWalletCheck(@Body addCreditCardWithWalletCheckBody: AddCreditCardWithWalletCheckBody): Call<AddCreditCardWithWalletCheckResponse>

    @PATCH("ServerServices/p2p/bit-api/on-boarding/1.0/user/agreement")
    fun updateP2pAgreement(@Body p2pAgreementUpdateInputData: P2pAgreementUpdateInputData): Call<UserIdResponse>

    @GET("ServerServices/p2p/v3/common-services/banks")
    fun getBanks(): Call<BanksResponse>

    /**
     * Sends only the path ids; the body is a DummyRequest.
     */
    @PUT("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/legal-agreement")
    fun updateLegalAgreement(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId : String, @Body dummyRequest: DummyRequest): Call<DefaultRestEntity>

    /**
     * PATCHes loan requests with no ids in the URL, so the UpdateLoanActivityBody is the only
     * input.
     */
    @PATCH("ServerServices/p2p/v1/credit/loan/requests")
    fun updateLoanActivity(@Body updateLoanActivity: UpdateLoanActivityBody): Call<UpdateLoanActivityResponse>

    @PATCH("ServerServices/p2p/v7/agreements/device/preferences")
    fun updateDevicePreferences(@Body updateDevicePreferencesBody: UpdateDevicePreferencesBody): Call<DefaultRestEntity>

    @GET("ServerServices/p2p/v2/bit-cards/issuer/transactions/summary")
    fun getBitcardExpensesSummary(): Call<BitcardExpensesResponse>

    @PUT("ServerServices/p2p/v7/agreements/credit-cards/tokens")
    fun updateTokenAfterWalletRegistration(@Body updateTokenAfterWalletRegistrationBody: UpdateTokenAfterWalletRegistrationBody): Call<DefaultRestEntity>

    /**
     * The body is a whole list of P2PAccountUpdateDataItem, serialized by the configured converter
     * as a single request body. An empty list still produces a request.
     */
    @PUT("ServerServices/p2p/v1/agreements/{agreementSerialId}/{deviceId}/means/accounts/details")
    fun updateAccountDetails(@Path("agreementSerialId") agreementSerialId: String, @Path("deviceId") deviceId : String, @Body updateAccountDetailsRequests: ArrayList<P2PAccountUpdateDataItem>): Call<DefaultRestEntity>

    @GET("ServerServices/p2p/v6/transactions/payment-limits")
    fun getTransferLimit(): Call<TransferLimit>

    /**
     * The only path keyed by deviceId alone, with no agreement id, and the body parameter is
     * declared nullable.
     */
    @PATCH("ServerServices/p2p/v1/agreements/{deviceId}/restorations")
    fun restoreUserByIdAndPhone(@Path("deviceId") deviceId : String, @Body restoreUserByIdAndPhone : RestoreUserByIdAndPhoneRequest?): Call<DefaultRestEntity>

    @GET("ServerServices/p2p/bit-api/on-boarding/1.0/user")
    fun getUserDetails(): Call<UserDetailsResponse>

    @POST("ServerServices/p2p/v1/encryption-data")
    fun logEncryptionFailure(@Body body: EncryptionFailureLogRequest): Call<DefaultRestEntity>

    /**
     * The only relative path without the ServerServices/p2p prefix, so it resolves directly under
     * the base URL.
     */
    @GET("neema")
    fun getNeemaRegistrationStatus() : Call<NeemaRegistrationStatusResponse>

    /**
     * A PUT to verify-existing that adds serviceProductId to the query and sends an
     * OTPInputRequest body, answering with a HasAgreementByPhoneResponse.
     */
    @PUT("ServerServices/p2p/v2/agreements/verify-existing")
    fun hasAgreementByPhone(@Query("serviceProductId") serviceProductId: Int, @Body inputData: OTPInputRequest): Call<HasAgreementByPhoneResponse>

    /**
     * Identifies the user by phone number through two request headers, phoneNumberPrefix and
     * phoneNumber, so the GET carries no path or query ids. Each header takes the caller's string
     * as its value.
     */
    @GET("ServerServices/p2p/v8/agreements/device")
    fun getAgreementDetails(@Header("phoneNumberPrefix") phoneNumberPrefix: String, @Header("phoneNumber") phoneNumber: String): Call<AgreementDetailsResponse>
}

/*
 * Routes each failure type to a Crashlytics non-fatal report: report(crashType) matches the enum
 * constant to one reporter class, builds a fresh instance and passes it the constant's message
 * text. Reporters with a report method keep no fields, so each instance is used for one call and
 * discarded, and calls can come in any order. Callers reach the same method as
 * CrashReporter.report(...) or through dispatcher, which is the companion object itself. For
 * example, report(CrashType.RESTORE_AGREEMENT) ends in RestoreAgreementCrashReporter recording a
 * Throwable with the message "Restore Agreement was failed".
 */
package com.valvinia.payments.paymentsapp.utils

/**
 * Non Fatal crash reporting tool
 * -- usage example --
 * CrashReporter.report(CrashReporter.CrashType.RESTORE_AGREEMENT)
 */
class CrashReporter {

    companion object {
        /** The reporter, under the name most callers send through (CrashReporter.dispatcher.report). */
        @JvmField
        val dispatcher: Companion = this

        @JvmStatic
        fun report(crashType: CrashType) {
            // Each of the 30 constants has its own branch and there is no else, so a new CrashType
            // constant needs a matching branch here before it can be reported.
            when (crashType) {
                CrashType.TERMS -> TermsCrashReporter().report(crashType.message)

                // Branches differ in the method they call (report, recordException or
                // logNonFatal), but every one passes only crashType.message, never the constant's
                // name.
                CrashType.LOADING_MORE_HISTORY -> LoadingMoreHistoryCrashReporter().recordException(crashType.message)
                CrashType.PENDING_HISTORY -> PendingHistoryCrashReporter().report(crashType.message)

                // BITCOM_LOADING_PAYMENT and BITCOM use two separate reporter classes, though both
                // record their message the same way.
                CrashType.BITCOM_LOADING_PAYMENT -> BitcomPaymentCrashReporter().report(crashType.message)

                CrashType.DELETE_CREDIT_CARD_FAILD -> DeleteCreditCardCrashReporter().logNonFatal(crashType.message)
                CrashType.ROUTING_DATA -> RoutingDataCrashReporter().report(crashType.message)
                CrashType.DEVICE_ID_ENCRYPTION_FAILED -> DeviceIdEncryptionCrashReporter().logNonFatal(crashType.message)

                CrashType.AGREEMENT_LOADING -> AgreementLoadingCrashReporter().report(crashType.message)
                CrashType.CREATE_AGREEMENT -> CreateAgreementCrashReporter().report(crashType.message)
                CrashType.RESTORE_AGREEMENT -> RestoreAgreementCrashReporter().report(crashType.message)

                CrashType.BITCOM -> BitcomCrashReporter().report(crashType.message)
                CrashType.TRANSACTION -> TransactionCrashReporter().logNonFatal(crashType.message)


                CrashType.REFUSE_REQUEST_FROM_QR -> RefuseQrRequestCrashReporter().report(crashType.message)
                CrashType.GET_REQUEST_FROM_QR -> GetQrRequestCrashReporter().logNonFatal(crashType.message)
                CrashType.APPROVE_RQUEST_FROM_QR -> ApproveQrRequestCrashReporter().report(crashType.message)

                CrashType.CREATE_QR_REQUEST -> CreateQrRequestCrashReporter().report(crashType.message)
                CrashType.GET_BRANCHES -> GetBranchesCrashReporter().logNonFatal(crashType.message)

                CrashType.UPDATE_ACCOUNT -> UpdateAccountCrashReporter().logNonFatal(crashType.message)
                CrashType.ADD_CREDIT_CARD -> AddCreditCardCrashReporter().report(crashType.message)
                CrashType.UPDATE_CONTACTS -> UpdateContactsCrashReporter().logNonFatal(crashType.message)

                CrashType.MAX_TRANSFER -> MaxTransferCrashReporter().report(crashType.message)
                CrashType.UPDATE_NAME -> UpdateNameCrashReporter().logNonFatal(crashType.message)
                // MAIN_TERMS goes through CrashLogger, not the TermsCrashReporter that TERMS uses.
                CrashType.MAIN_TERMS -> CrashLogger().recordException(crashType.message)
                CrashType.ADD_PROFILE_IMAGE -> AddProfileImageCrashReporter().report(crashType.message)
                CrashType.UPDATE_INSERT_DEVICE_ID_FAILED -> UpdateDeviceIdCrashReporter().logNonFatal(crashType.message)
                CrashType.DISABLE_NOTIFICATION_APPROVAL_SWITCH_FAILED -> DisableNotificationApprovalCrashReporter().logNonFatal(crashType.message)
                CrashType.ENABLE_NOTIFICATION_APPROVAL_SWITCH_FAILED -> EnableNotificationApprovalCrashReporter().logNonFatal(crashType.message)
                CrashType.UPDATE_NOTIFICATION_TOKEN_FAILED -> UpdateNotificationTokenCrashReporter().logNonFatal(crashType.message)
                CrashType.MUTUAL_FILE_LOADED_FAILED -> MutualFileCrashReporter().report(crashType.message)
                CrashType.HCE_TRANSACTION_HISTORY_FAILED -> HceTransactionHistoryCrashReporter().logNonFatal(crashType.message)
            }
        }
    }

    /**
     * Each constant's message becomes the Throwable text seen in Crashlytics; editing it changes
     * what new reports say, not which branch handles the constant. For example, PENDING_HISTORY is
     * sent as "Loading the first 50 history transactions failed".
     */
    enum class CrashType(val message: String) {
        TERMS("Loading terms was failed"),
        LOADING_MORE_HISTORY("Couldn't load more history"),
        PENDING_HISTORY("Loading the first 50 history transactions failed"),

        BITCOM_LOADING_PAYMENT("Loading bitcom payment details problem"),

        DELETE_CREDIT_CARD_FAILD("Deleting credit card is faild"),
        ROUTING_DATA("Routing data failed"),
        DEVICE_ID_ENCRYPTION_FAILED("Device ID couldn't encrypted and do not report it successfully"),

        AGREEMENT_LOADING("Agreement loading is failed"),
        CREATE_AGREEMENT("Create Agreement is failed"),
        RESTORE_AGREEMENT("Restore Agreement was failed"),

        BITCOM("Loading Bitcom details for payers is failed"),
        TRANSACTION("Create transaction was failed"),

        REFUSE_REQUEST_FROM_QR("Refuse request from qr was failed"),
        GET_REQUEST_FROM_QR("Get request from Qr was failed"),
        APPROVE_RQUEST_FROM_QR("Approve request from QR"),
        CREATE_QR_REQUEST("Creating QR request was failed"),

        GET_BRANCHES("Getting branches by phone number was failed"),

        UPDATE_ACCOUNT("Update bank Account failed"),
        ADD_CREDIT_CARD("Adding credit card was failed"),
        UPDATE_CONTACTS("Updating contacts number was failed"),

        MAX_TRANSFER("Couldn't load max transfer"),
        UPDATE_NAME("Couldn't update name"),
        MAIN_TERMS("Loading main terms was failed"),
        ADD_PROFILE_IMAGE("upload profile image failed"),
        UPDATE_INSERT_DEVICE_ID_FAILED("update insert device id failed"),
        DISABLE_NOTIFICATION_APPROVAL_SWITCH_FAILED("disable notification approval switch"),
        ENABLE_NOTIFICATION_APPROVAL_SWITCH_FAILED("enable notification approval switch"),
        UPDATE_NOTIFICATION_TOKEN_FAILED("update firebase token"),
        MUTUAL_FILE_LOADED_FAILED("Failed request - unable to upload the mutual file from the server"),
        HCE_TRANSACTION_HISTORY_FAILED("failed to load hce history from wallet")
    }
}

package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReportUnknownRequestFragment
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestReport
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactions
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Reports a money request from someone the user doesn't know (REPORT_UNKNOWN_REQUEST): the user
 * describes it, then the report is sent (the same report type as the report screen). CONTINUE
 * once it is sent; an error is shown and the description screen stays.
 */
class ReportRequestFactory(args: Bundle) : FramedFlowActivity() {

    // From the group screen (RequestStatusFlow's bundle) the request is known; from a home card only
    // its amount and the requester's phone are, and the first (job) step finds it among the waiting requests.
    private var eventSerialId = args.getString(Builder.EVENT_SERIAL_ID) ?: args.getString("event_id")
    private var requestSerialId = args.getString(Builder.REQUEST_SERIAL_ID)
        ?: args.getParcelable<WaitingTransactionListItem>("card_data")?.requestSerialId
    private val amount = args.getString(Builder.AMOUNT)
    private val requesterPhone = args.getString(Builder.PHONE)
    private var description: String? = null
    private var reported = false

    object Builder {
        const val AMOUNT = "report_amount"
        const val PHONE = "report_requester_phone"
        const val EVENT_SERIAL_ID = "eventSerialId"
        const val REQUEST_SERIAL_ID = "requestSerialId"

        @JvmStatic
        fun build(amount: String?, requesterPhoneNumber: String?): Bundle = Bundle().apply {
            putString(AMOUNT, amount)
            putString(PHONE, requesterPhoneNumber)
        }
    }

    override fun populateSteps() {
        addStep(object : JobStep() {
            override fun canStart(): Boolean = eventSerialId == null

            override fun runJob(context: Context?) {
                ApiClientFactory.getExtendedClient().getWaitingTransactions().enqueue(object : NetworkCallback<WaitingTransactions>() {
                    override fun onData(result: WaitingTransactions?) {
                        val item = result?.waitingCreditOrDebitList?.firstOrNull {
                            it.fullPhoneNumber == requesterPhone && it.requestAmountFormatted == amount
                        }
                        eventSerialId = item?.eventSerialId
                        requestSerialId = item?.requestSerialId
                        proceedWith(if (item != null) NavigationAction.CONTINUE else NavigationAction.EXIT)
                    }

                    override fun onRestError(error: DefaultRestError?) {
                        ErrorHandler.showError(context, error, NamedRunnable { proceedWith(NavigationAction.EXIT) })
                    }
                })
            }

            override fun onDetached() {}
        })
        addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context): StepFragment = ReportUnknownRequestFragment.newInstance()

            override fun handleResult(result: NavigationAction, data: String?) {
                description = data
            }

            override fun getResultData(): Any? = null

            override fun isComplete(): Boolean = description != null
        })
        addStep(object : SendInputStep() {
            override fun canStart(): Boolean = !reported && description != null

            override fun send() = StaticFileStore.getAgreementDetails().let { agreement ->
                ApiClientFactory.getExtendedClient().reportMoneyRequest(agreement.agreementSerialId, agreement.deviceId,
                    eventSerialId.orEmpty(), MoneyRequestReport(9, requestSerialId, 2, description))
            }

            override fun onSent() {
                reported = true
            }

            override fun onRefused() {
                description = null
            }
        })
    }
}

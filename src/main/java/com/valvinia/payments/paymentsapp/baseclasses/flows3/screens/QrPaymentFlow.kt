package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.QrTransferStatusFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FlowStatus
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.QrStateResult
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.qr.AcceptQRRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetRequestFromQRResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import retrofit2.Call

/**
 * Pays a money request shown as a QR code (the scanned link's session id): the request is fetched
 * by that id, the user confirms with the PIN, the payment is accepted, and the payer's status
 * screen follows it to the end. The flow's result is the status screen's: SHOULD_RESTART lets the
 * scan begin again.
 */
class QrPaymentFlow : FramedFlowActivity() {

    private var sessionId: String = ""
    private var showCloseButton = false
    private var request: GetRequestFromQRResponse? = null
    private var password: String? = null
    private var accepted = false
    private var qrStatus: FlowStatus? = null

    companion object {
        private const val SESSION_ID = "qr_session_id"
        private const val SHOW_CLOSE = "qr_show_close"

        @JvmStatic
        fun createArgs(sessionId: String?, showCloseButton: Boolean?): Bundle = Bundle().apply {
            putString(SESSION_ID, sessionId)
            putBoolean(SHOW_CLOSE, showCloseButton == true)
        }
    }

    override fun restoreState(savedState: Bundle?) {
        super.restoreState(savedState)
        sessionId = savedState?.getString(SESSION_ID).orEmpty()
        showCloseButton = savedState?.getBoolean(SHOW_CLOSE) == true
    }

    override fun saveState(): Parcelable? = qrStatus

    /** The QR toolbar over the PIN and the status: its back arrow, its title, and its X where the scan was opened with one. */
    override fun createView(context: Context): View =
        LayoutInflater.from(context).inflate(R.layout.flow_toolbar_linear_detail, null, false).apply {
            findViewById<View>(ViewIds.flow_toolbar_back_button).setOnClickListener { baseActivityFlow.onBackPressed() }
            findViewById<View>(ViewIds.flow_toolbar_cancel_button).apply {
                visibility = if (showCloseButton) View.VISIBLE else View.GONE
                setOnClickListener { advance(NavigationAction.EXIT) }
            }
            findViewById<TextView>(ViewIds.flow_toolbar_header).text = context.getString(R.string.QR_transfer)
            findViewById<View>(ViewIds.toolbar_data_container).visibility = View.GONE
        }

    override fun populateSteps() {
        // the request is fetched under the flow's spinner: the PIN screen says what is paid only once it is in
        addStep(object : JobFlowBase() {
            override fun canStart(): Boolean = request == null

            override fun runJob(context: Context?) {
                val agreement = StaticFileStore.getAgreementDetails()
                ApiClientFactory.getExtendedClient()
                    .getRequestFromQr(agreement.agreementSerialId, agreement.deviceId, sessionId, DummyRequest())
                    .enqueue(object : NetworkCallback<GetRequestFromQRResponse>() {
                        override fun onData(response: GetRequestFromQRResponse?) {
                            request = response
                            baseActivityFlow.hideProgress()
                            proceedWith(NavigationAction.CONTINUE)
                        }

                        override fun onRestError(error: DefaultRestError?) {
                            baseActivityFlow.hideProgress()
                            ErrorHandler.showError(context, error, NamedRunnable { proceedWith(NavigationAction.EXIT) })
                        }
                    })
            }

            override fun onDetached() {}
        })
        addStep(object : FramedStepFlow<String>() {
            // the PIN screen says what is paid, to whom and for what; as the scan step advances the flow twice, the
            // screen may start under the spinner while the request's job runs, with no such words, and is made again
            // once the request is in
            override fun createFragment(context: Context): StepFragment = FragmentPinCode.factory.newInstanceWithAbout(null, true,
                request?.let { context.getString(R.string.qr_payment_pin_about, it.requestAmountFormatted, it.fullName, it.requestSubjectDescription) }, false, true)

            override fun needsRecreate(): Boolean = true

            override fun proceed(action: NavigationAction?) = if (action == NavigationAction.CONTINUE) start() else super.proceed(action)

            override fun handleResult(result: NavigationAction, data: String?) {
                password = data
            }

            override fun getResultData(): Any? = null

            override fun isComplete(): Boolean = password != null
        })
        addStep(object : SendInputStep() {
            override fun canStart(): Boolean = !accepted && password != null

            override fun send() = ApiClientFactory.getExtendedClient()
                .acceptQrRequest(request?.eventSerialId.orEmpty(), AcceptQRRequest(password))

            override fun onSent() {
                accepted = true
            }

            override fun onRefused() {
                password = null
            }
        })
        addStep(object : FramedStepFlow<QrStateResult>() {
            override fun createFragment(context: Context): StepFragment = QrTransferStatusFragment.newInstance()

            override fun handleResult(result: NavigationAction, data: QrStateResult?) {
                qrStatus = data?.status ?: FlowStatus.SHOULD_RESTART
            }

            override fun getResultData(): Any = QrTransferStatusFragment.createArguments(request?.eventSerialId, false)

            override fun isComplete(): Boolean = qrStatus != null
        })
    }
}

/**
 * Sends what the user entered on the screen before it: CONTINUE once the server took it; a refusal
 * is shown and BACK returns to that screen, its entry cleared by onRefused.
 */
internal abstract class SendInputStep : JobStep() {
    abstract fun send(): Call<DefaultRestEntity>

    abstract fun onSent()

    abstract fun onRefused()

    override fun runJob(context: Context?) {
        send().enqueue(object : NetworkCallback<DefaultRestEntity>() {
            override fun onData(result: DefaultRestEntity?) {
                onSent()
                proceedWith(NavigationAction.CONTINUE)
            }

            override fun onRestError(error: DefaultRestError?) {
                onRefused()
                ErrorHandler.showError(context, error, NamedRunnable { proceedWith(NavigationAction.BACK) })
            }
        })
    }

    override fun onDetached() {}
}

/*
 * Runs a QR payment journey as a chain of steps: a scan screen first, then a row of child flows.
 * The scan step reads the resulting deep link's type and query parameters, the feature switches in
 * StaticFileStore and the user's permissions. From these it sets the show* flags and the data
 * fields, then advances. Each child step returns one of those flags from needsRecreate and builds
 * its flow from the stored fields, so the scan handler must write them before it calls
 * advanceFlow. Child steps set their own flag back to true when they resolve, and the payment step
 * can detach the steps to start over.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ScanQrFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FlowStatus
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkData
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkType
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateFlow
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class QrScanFlow(args: Bundle) : FramedFlowActivity() {
    /**
     * Read from the Bundle built by createArgs; it is null when the caller passed no title.
     */
    private val scanTitle = args.getString("scan_title")

    private var showBaseFlow: Boolean = true
    /**
     * Each show* flag starts true and is returned by one child step's needsRecreate. The scan
     * handler sets some of them to false for the route it picks, and the owning step resets its
     * own flag to true when it resolves.
     */
    var showSecondFlow: Boolean = true
    var showRestartFlow: Boolean = true
    var showZ4Flow: Boolean = true
    var showJ3Flow: Boolean = true
    var showDdMandateFlow: Boolean = true
    var showL3Flow: Boolean = true
    var showStatusFlow: Boolean = true
    var showBitFlow: Boolean = true
    override fun forwardsScreenNames(): Boolean = false
    /**
     * Holds the scanned URI as text. The scan step's isComplete depends on it being non-null, and
     * the Bitgov step passes it on.
     */
    var qrData: String? = args.getString("qrData")
    /**
     * Bundle.getBoolean yields false when createArgs left the key out, so a null showCloseButton
     * or supportSwipeLeft argument behaves as false.
     */
    val showCloseButton = args.getBoolean("showCloseButton")
    val supportSwipeLeft: Boolean = args.getBoolean("supportSwipeLeft")
    /**
     * linkValue feeds the QR payment step, primaryData and secondaryData feed the Bitcom request
     * step, and mandateId and mandateNumber feed the mandate step. All start empty, and only the
     * matching scan branch fills them.
     */
    var linkValue = ""
    var primaryData = ""
    var secondaryData = ""
    val reference: String = ""
    var mandateId = ""
    var mandateNumber = ""

    override fun getName(): String {
            return baseActivityFlow.getString(R.string.QR_transfer)
        }
    override fun createView(context: Context): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.flow_toolbar_linear_detail, null, false)
        view.setBackgroundColor(Color.TRANSPARENT) // Fully transparent, no solid background
        // Only the back button stays visible, and it routes to the host activity's back handling;
        // the data container, cancel button and header are hidden below.
        view.findViewById<ImageView>(ViewIds.flow_toolbar_back_button).apply {
            visibility = View.VISIBLE
            setOnClickListener { goBack() }
        }
        view.findViewById<ClickableLinearLayout>(ViewIds.toolbar_data_container).visibility = View.GONE
        view.findViewById<ImageButton>(ViewIds.flow_toolbar_cancel_button).visibility = View.GONE
        view.findViewById<BnhpTextView>(ViewIds.flow_toolbar_header).visibility = View.GONE
        return view
    }

    private fun goBack() {
        baseActivityFlow.onBackPressed()
    }

    companion object {

        /**
         * Leaves a key out when its argument is null. For example, createArgs(null, "x", true,
         * null) stores only qrData and showCloseButton, so the constructor reads a null title and
         * supportSwipeLeft as false.
         */
        fun createArgs(
            scanTitle: String?,
            qrData: String?,
            showCloseButton: Boolean?,
            supportSwipeLeft: Boolean?
        ): Bundle {
            val args = Bundle()
            scanTitle?.let { args.putString("scan_title", it) }
            qrData?.let { args.putString("qrData", qrData) }
            showCloseButton?.let { args.putBoolean("showCloseButton", it) }
            supportSwipeLeft?.let { args.putBoolean("supportSwipeLeft", it) }
            return args
        }
    }
    override fun isInteractive(): Boolean = false


    override fun populateSteps() {
        // QR Scan Step
        addStep(
            object : FramedStepFlow<DeeplinkData>() {
                override fun canInterrupt(): Boolean = false

                override fun createFragment(context: Context): ScanQrFragment {
                    return ScanQrFragment.create()
                }

                // Ignores every action other than CONTINUE. The branches are tried in order:
                // external-QR info links, then BIT_COM links, then the permission check, then the
                // fallback. A GO_QR_INFO link with the external QR feature off therefore falls
                // through to the permission branches.
                override fun handleResult(action: NavigationAction, deepLink: DeeplinkData?) {
                    if (action == NavigationAction.CONTINUE) {
                        // Calling toString on a null receiver returns the text "null", so qrData
                        // becomes non-null even without a deep link, and that marks the scan step
                        // complete.
                        qrData = deepLink?.uri.toString()

                        if (deepLink?.type == DeeplinkType.GO_QR_INFO && StaticFileStore.featuresMap.isExternalQr()) {
                            showRestartFlow = false
                            showSecondFlow = true
                            showZ4Flow = true
                            showStatusFlow = true
                            linkValue = deepLink.getQueryParameter("i")
                            advanceFlow(NavigationAction.CONTINUE)
                        }


                        else if (deepLink?.type == DeeplinkType.BIT_COM) {

                            // Both parameters and the Bitcom switch are required. With the mandate
                            // feature also on, the mandate route is chosen; otherwise the Bitcom
                            // request route is. If neither test passes, no flags change and
                            // advanceFlow is not called.
                            if (deepLink.getQueryParameter("i") != null && deepLink.getQueryParameter("j") != null && StaticFileStore.featuresMap.bitCom && StaticFileStore.featuresMap.isDdMandate()) {
                                showRestartFlow = true
                                showSecondFlow = true
                                showZ4Flow = true
                                showStatusFlow = true
                                showJ3Flow = true
                                showDdMandateFlow = false
                                // Parameter i becomes the mandate id and j the mandate number,
                                // which the mandate step's createFlow reads.
                                mandateId = deepLink.getQueryParameter("i")
                                mandateNumber = deepLink.getQueryParameter("j")
                                advanceFlow(NavigationAction.CONTINUE)
                            }
                            else if (deepLink.getQueryParameter("i") != null && deepLink.getQueryParameter("j") != null && StaticFileStore.featuresMap.bitCom) {
                                showRestartFlow = true
                                showSecondFlow = true
                                showZ4Flow = false
                                showStatusFlow = true
                                showJ3Flow = true
                                showDdMandateFlow = true
                                secondaryData = deepLink.getQueryParameter("j") // Extract second param
                                primaryData = deepLink.getQueryParameter("i") // Extract first param
                                advanceFlow(NavigationAction.CONTINUE)
                            }


                        }

                        else if (!StaticFileStore.hasUserPermission(UserPermissionsType.BITGOV_PAYMENT)&&!(StaticFileStore.hasUserPermission(UserPermissionsType.BITCOM_PAYMENT))) {
                            // Reached when the user holds neither the BITGOV nor the BITCOM
                            // payment permission; showBitFlow is the only flag turned off here.
                            showRestartFlow = true
                            showSecondFlow = true
                            showL3Flow = true
                            showZ4Flow = true
                            showStatusFlow = true
                            showJ3Flow = true
                            showDdMandateFlow = true
                            showBitFlow = false
                            advanceFlow(NavigationAction.CONTINUE)

                        } else {
                            // Users with at least one of the two permissions get showL3Flow turned
                            // off. Flags not set here keep whatever value they had before.
                            showRestartFlow = true
                            showSecondFlow = true
                            showL3Flow = false
                            showStatusFlow = true
                            showJ3Flow = true
                            advanceFlow(NavigationAction.CONTINUE)
                        }


                    }
                }

                // Slides right when the caller enabled swipe-left support, and fades otherwise.
                override fun getTransition(context: Context?, isForward: Boolean): FlowAnimation {
                    return if (supportSwipeLeft) {
                        FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT)
                    } else {
                        FlowAnimation.forType(FlowTransitionType.FADE)
                    }
                }

                // Clearing qrData makes isComplete report false again, so the scan step counts as
                // unfinished after a detach.
                override fun detach() {
                    qrData = null
                }

                override fun isComplete(): Boolean {
                    // The scan step counts as done once qrData is non-null, and detach resets
                    // that state.
                    return qrData != null
                }
                override fun getResultData(): Any {
                    return Any()
                }
            }
        )
        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean = false

            // Only the first BIT_COM branch sets this flag to false. This step resets it to true
            // once its flow resolves, whatever the result.
            override fun needsRecreate() = showDdMandateFlow

            override fun createFlow(): DirectDebitMandateFlow {
                // Built with the mandateId and mandateNumber stored by the scan handler.
                return DirectDebitMandateFlow(DirectDebitMandateFlow.createArguments(mandateId, mandateNumber, ""))
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                showDdMandateFlow = true
                return StepOutcome.FINISH_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean = false

            override fun needsRecreate() = showL3Flow

            override fun createFlow(): BitgovFlow {
                // Receives the scanned text held in qrData.
                return BitgovFlow(BitgovFlow.buildArgs("", qrData))
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                showL3Flow = true
                return StepOutcome.FINISH_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean = false

            override fun needsRecreate() = showRestartFlow

            override fun createFlow(): QrPaymentFlow {
                return QrPaymentFlow()
            }

            override fun getFlowBundle(): Bundle? {
                // Passes the i parameter captured for external-QR links, together with the
                // close-button setting.
                return QrPaymentFlow.createArgs(linkValue,showCloseButton)
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                showRestartFlow = true

                // A SHOULD_RESTART result detaches the steps and continues the flow; the scan
                // step's detach clears qrData. Any other result ends the whole flow.
                return if (result == FlowStatus.SHOULD_RESTART) {
                    detachSteps()
                    StepOutcome.CONTINUE_FLOW
                } else {
                    StepOutcome.FINISH_FLOW
                }
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean = false

            override fun needsRecreate() = showSecondFlow
            override fun createFlow(): FragmentFlow {
                return FragmentFlow()
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                // Resets showRestartFlow on resolve, then ends the flow.
                showRestartFlow = true
                return StepOutcome.FINISH_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean = false

            // Only the second BIT_COM branch sets this flag to false, and that branch is the one
            // taken when the mandate feature is off.
            override fun needsRecreate() = showZ4Flow

            override fun createFlow(): BitcomRequestFlow {
                // primaryData comes from query parameter i and secondaryData from j.
                return BitcomRequestFlow(BitcomRequestFlow.createArguments(primaryData, secondaryData, ""))
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                showZ4Flow = true
                return StepOutcome.FINISH_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean = false

            override fun needsRecreate() = showJ3Flow

            override fun createFlow(): ConsentApprovalFlow {
                return ConsentApprovalFlow(ConsentApprovalFlow.createArgs(reference,""))
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                showJ3Flow = true
                return StepOutcome.FINISH_FLOW
            }
        })
        addStep(object : FrameAwareFlow() {
            // Only the branch for users who lack both payment permissions sets this flag to false.
            override fun needsRecreate() = showBitFlow

            override fun createFlow(): OnBoardingFlow {
                return OnBoardingFlow()
            }

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                showBitFlow = true
                // A CONTINUE result from onboarding ends the whole flow; any other action
                // continues it.
                return if (action == NavigationAction.CONTINUE)
                    StepOutcome.FINISH_FLOW
                else
                    StepOutcome.CONTINUE_FLOW

            }
        })
    }
}

/*
 * Drives a card-blocking wizard of seven steps, in the order set by BlockStep and populateSteps: a
 * reason screen, where and when screens, a network job that requests the block, a disclosure
 * screen, a PIN code sub-flow and a network job that submits the block. The steps never call each
 * other. Each step writes its answer into the flow's internal fields and then moves the shared
 * StepGuard to the next step with markCurrent. Screen steps report complete when the guard does
 * not hold them blocked, and the two job steps may start only when it does. A DEFECT answer goes
 * straight from the first screen to the request job.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BlockBitcardWhatHappenedFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BlockBitcardWhenFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BlockBitcardWhereFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CancellationType
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ProperDisclosureFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BlockBitcardFlow.BlockStep.*
import com.valvinia.payments.paymentsapp.creditcards.PinCodeFlow
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.managers.BundleTokenStore
import com.valvinia.payments.paymentsapp.wallet.managers.TokenQueue

class BlockBitcardFlow : FramedFlowActivity() {
    /**
     * Set by the first step and read by the later screens and both jobs; the private mappers below
     * turn it into each fragment's own card state type and into the request's reason code.
     */
    enum class CardBlockReason {
        DEFECT, LOST, STOLEN
    }
    /**
     * Step order here matches the order the steps are added in populateSteps.
     */
    enum class BlockStep {
        WHAT_HAPPENED,
        WHERE,
        WHEN,
        REQUEST_CANCELLATION_JOB,
        PROPER_DISCLOSURE,
        PASSWORD,
        SUBMIT_CANCELLATION_JOB,
    }

    /**
     * lateinit, so any step that reads it before the first screen returns CONTINUE throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var cardState : CardBlockReason
    /**
     * Starts false and is written only by the where screen, so a first DEFECT run sends false.
     */
    internal var isNewCardRequested = false
    /**
     * Holds the when screen's date text, not free text; it is written only by that screen, so it
     * stays null on a first DEFECT run.
     */
    internal var description: String? = null
    /**
     * Set by BlockRequestCallback from the request response and sent back by BlockSubmitStep, so
     * the submit call depends on the request call having succeeded.
     */
    internal var orderId: String? = null
    /**
     * Built by BlockRequestCallback and handed to the disclosure screen through that step's
     * getResultData.
     */
    internal var deliveryDetails: ProperDisclosureFragment.ProperDisclosuresData? = null

    /**
     * Written by BlockSubmitCallback once the submit call succeeds.
     */
    internal var requestId: String? = null

    // Tracks which step of the flow is currently active
    internal val steps= StepGuard(
        WHAT_HAPPENED,
        WHAT_HAPPENED,
        WHERE,
        WHEN,
        REQUEST_CANCELLATION_JOB,
        PROPER_DISCLOSURE,
        PASSWORD,
        SUBMIT_CANCELLATION_JOB,
    )

    /**
     * Created on first access through WalletManagerInitializer, so each flow instance gets its own
     * TokenQueue; the PIN step fills it and the submit job takes one token from its front.
     */
    internal val walletManager: TokenQueue by lazy(WalletManagerInitializer)

    /**
     * Builds the custom toolbar. The second title line shows only when the agreement has a
     * bitcardSuffix, as the bottom title string, a space, then the suffix. The close button is
     * INVISIBLE, not GONE, so it still takes up its space. The back button routes through
     * onBackClicked.
     */
    override fun createView(context: Context?): View {
        val myToolbar = LayoutInflater.from(context).inflate(R.layout.block_bitcard_toolbar_view,null,false)
        myToolbar.setBackgroundResource(R.color.tool_bar)
        myToolbar.findViewById<TextView>(R.id.topBarTitle).text = context?.getString(R.string.bitCard_block_card)
        StaticFileStore.getAgreementDetails().bitcardSuffix?.let { suffix->
            myToolbar.findViewById<TextView>(R.id.bottomBarTitle).let {
                it.text = "${context?.getString(R.string.block_bitcard_toolbar_bottomTitle)} $suffix"
                it.visibility = View.VISIBLE
            }

        }
        myToolbar.findViewById<View>(R.id.close_button).visibility = View.INVISIBLE
        myToolbar.findViewById<View>(R.id.back_button).setOnClickListener(this::onBackClicked)
        return myToolbar
    }

    override fun getName(): String {
        return  baseActivityFlow.getString(R.string.block_bitcard)

    }

    override fun tracksScreenNames() = true

    fun hasCustomToolbar() = true

    /**
     * Adds the steps in BlockStep order; each screen step's detach marks its own step current
     * again, so leaving a screen puts the guard back on that screen.
     */
    override fun populateSteps() {
        addStep(object : FramedStepFlow<BlockBitcardWhatHappenedFragment.BlockBitcardWhatHappenedDataModel>() {
            override fun canInterrupt(): Boolean {
                // The screen can be interrupted only while the activity reports no jobs.
                return !baseActivityFlow.hasJobs()
            }

            override fun detach() {
                steps.markCurrent(WHAT_HAPPENED)
            }

            override fun isComplete(): Boolean {
                return !steps.isBlocked(WHAT_HAPPENED)
            }

            fun isRelevant(): Boolean {
                return true
            }

            override fun createFragment(context: Context?): BlockBitcardWhatHappenedFragment {
                return BlockBitcardWhatHappenedFragment.create()
            }

            override fun getResultData(): Any {
                return Any()
            }

            // Only CONTINUE changes state; any other action, including null, leaves cardState and
            // the guard as they were. DEFECT jumps past WHERE and WHEN to
            // REQUEST_CANCELLATION_JOB, while LOST and STOLEN go to WHERE.
            override fun handleResult(resultCode: NavigationAction?, result: BlockBitcardWhatHappenedFragment.BlockBitcardWhatHappenedDataModel) {
                if (resultCode == NavigationAction.CONTINUE) {
                    when (result.cancellationReason) {
                        BlockBitcardWhatHappenedFragment.CancellationReason.DEFECT -> {
                            cardState = CardBlockReason.DEFECT
                            steps.markCurrent(REQUEST_CANCELLATION_JOB)
                        }
                        BlockBitcardWhatHappenedFragment.CancellationReason.LOST, BlockBitcardWhatHappenedFragment.CancellationReason.STOLEN -> {
                            // This branch is reached only by LOST or STOLEN, so anything that is
                            // not LOST maps to STOLEN.
                            cardState = if (result.cancellationReason == BlockBitcardWhatHappenedFragment.CancellationReason.LOST)
                                CardBlockReason.LOST else CardBlockReason.STOLEN
                            steps.markCurrent(WHERE)
                        }
                    }
                }
            }

        })

        addStep(object : FramedStepFlow<BlockBitcardWhereFragment.BlockBitcardWhereResult>() {
            override fun canInterrupt(): Boolean {
                return !baseActivityFlow.hasJobs()
            }

            override fun detach() {
                steps.markCurrent(WHERE)
            }

            override fun isComplete(): Boolean {
                return !steps.isBlocked(WHERE)
            }

            fun isRelevant(): Boolean {
                return cardState != CardBlockReason.DEFECT
            }

            override fun createFragment(context: Context?): BlockBitcardWhereFragment {
                // Reads cardState, which is always set by the time the guard reaches WHERE,
                // because the first step assigns it before marking WHERE.
                return BlockBitcardWhereFragment.createInstance(cardState.toWhereCardState())
            }

            override fun getResultData(): Any {
                return Any()
            }

            override fun handleResult(resultCode: NavigationAction?, result: BlockBitcardWhereFragment.BlockBitcardWhereResult) {
                if (resultCode == NavigationAction.CONTINUE) {
                    when (result.action) {
                        BlockBitcardWhereFragment.BlockBitcardWhereAction.CONTINUE ->{
                            // The abroad answer becomes the new-card flag sent in the request
                            // body.
                            isNewCardRequested = result.disappearedAbroad
                            steps.markCurrent(WHEN)
                        }
                    }
                }
            }

        })

        addStep(object : FramedStepFlow<BlockBitcardWhenFragment.BlockBitcardWhenDataModel>(){
            override fun canInterrupt(): Boolean {
                return !baseActivityFlow.hasJobs()
            }

            override fun detach() {
                steps.markCurrent(WHEN)
            }

            override fun isComplete(): Boolean {
                return !steps.isBlocked(WHEN)
            }

            fun isRelevant(): Boolean {
                return cardState != CardBlockReason.DEFECT

            }

            override fun createFragment(context: Context?): BlockBitcardWhenFragment {
                return BlockBitcardWhenFragment.createInstance(cardState.toWhenCardState())
            }

            override fun handleResult(resultCode: NavigationAction?, result: BlockBitcardWhenFragment.BlockBitcardWhenDataModel) {
                if (resultCode == NavigationAction.CONTINUE) {
                    when (result.blockBitcardWhenAction) {
                        BlockBitcardWhenFragment.BlockBitcardWhenAction.CONTINUE ->{
                            // The date answer is what the request sends as its description.
                            description = result.date
                            steps.markCurrent(REQUEST_CANCELLATION_JOB)
                        }
                    }
                }
            }

            override fun getResultData(): Any {
                return Any()
            }
        })

        // Network job that requests the block; it is tied to REQUEST_CANCELLATION_JOB, and its
        // callback moves the guard to PROPER_DISCLOSURE.
        addStep(BlockRequestStep(this))

        addStep(object : FramedStepFlow<ProperDisclosureFragment.ContinueAction>(){
            override fun canInterrupt(): Boolean {
                // Unlike the first three screens, this one refuses interruption whether or not
                // jobs are running.
                return false
            }

            override fun detach() {
                steps.markCurrent(PROPER_DISCLOSURE)
            }

            override fun isComplete(): Boolean {
                return !steps.isBlocked(PROPER_DISCLOSURE)
            }

            override fun createFragment(context: Context?): ProperDisclosureFragment {
                return ProperDisclosureFragment.newInstance(cardState.toBlockType())
            }

            // Passes the delivery data from the request response to the screen; it is null if the
            // request callback has not run.
            override fun getResultData(): ProperDisclosureFragment.ProperDisclosuresData? {
                return deliveryDetails
            }

            override fun handleResult(resultCode: NavigationAction?, result: ProperDisclosureFragment.ContinueAction) {
                if (resultCode == NavigationAction.CONTINUE) {
                    when (result) {
                        ProperDisclosureFragment.ContinueAction.CONTINUE -> steps.markCurrent(PASSWORD)
                    }
                }
            }

        })

        // PIN code sub-flow, asked for three tokens, that must finish before the submit job.
        addStep(object : FrameAwareFlow(){
            override fun needsRecreate(): Boolean {
                // Asks for a fresh sub-flow whenever the guard does not report PASSWORD blocked.
                return !steps.isBlocked(PASSWORD)
            }

            override fun createFlow(): PinCodeFlow {
                return PinCodeFlow(PinCodeFlow.createArguments(tokensRequired = 3))
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.credit_register_password)
            }

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): StepOutcome {
                // Tokens returned by the password flow are kept for the submit request
                (response as? Bundle)?.let {
                    // Tokens are queued whatever the result code, before the guard is moved.
                    walletManager.addAllTokens(BundleTokenStore.readTokens(it))
                }
                if (resultCode == NavigationAction.CONTINUE){
                    steps.markCurrent(SUBMIT_CANCELLATION_JOB)
                }
                else if (resultCode == NavigationAction.BACK){
                    steps.markCurrent(PROPER_DISCLOSURE)
                }
                // Any other code leaves the guard untouched and the base class alone decides the
                // outcome.
                return super.resolveOutcome(resultCode, response)
            }

        })

        // Final network job; its callback resets the guard on success.
        addStep(BlockSubmitStep(this))
    }

    private fun onBackClicked(v: View) {
        // Toolbar back clicks are fed into the flow as a BACK navigation action.
        advance(NavigationAction.BACK)
    }

    /**
     * The three mappers convert one-to-one by constant name. Each when is an exhaustive
     * expression, so adding a CardBlockReason constant fails compilation until every mapper
     * handles it.
     */
    private fun CardBlockReason.toWhereCardState(): BlockBitcardWhereFragment.CardState{
        return when(this){
            CardBlockReason.DEFECT -> BlockBitcardWhereFragment.CardState.DEFECT
            CardBlockReason.LOST -> BlockBitcardWhereFragment.CardState.LOST
            CardBlockReason.STOLEN -> BlockBitcardWhereFragment.CardState.STOLEN
        }
    }

    private fun CardBlockReason.toWhenCardState(): BlockBitcardWhenFragment.CardState{
        return when(this){
            CardBlockReason.DEFECT -> BlockBitcardWhenFragment.CardState.DEFECT
            CardBlockReason.LOST -> BlockBitcardWhenFragment.CardState.LOST
            CardBlockReason.STOLEN -> BlockBitcardWhenFragment.CardState.STOLEN
        }
    }

    private fun CardBlockReason.toBlockType(): CancellationType {
        return when(this){
            CardBlockReason.DEFECT -> CancellationType.DEFECT
            CardBlockReason.LOST -> CancellationType.LOST
            CardBlockReason.STOLEN -> CancellationType.STOLEN
        }
    }

    /**
     * Gives each reason its own fixed code, which BlockRequestStep sends first in the request
     * body; it is internal so that step can call it inside with(flow).
     */
    internal fun CardBlockReason.reasonCode(): Int {
        return when (this){
            CardBlockReason.DEFECT -> 503
            CardBlockReason.LOST ->502
            CardBlockReason.STOLEN ->501
        }
    }
}

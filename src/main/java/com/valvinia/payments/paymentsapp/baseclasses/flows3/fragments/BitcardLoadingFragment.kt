/*
 * Shows a loading animation while polling the view model for a card's state for one payment serial
 * id, then either submits a result to the flow or switches to a success layout. When the content
 * view is ready it subscribes to three view model streams, fetches once and starts a 20-second
 * timer. In-process state responses trigger another fetch, final states, error events and the
 * timer submit a result, and a true flag builds the success layout. The shared finished flag stops
 * the timer from submitting after another path has already ended the screen.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.TwoPhaseInterpolator
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.BitCardViewModel
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BitCardStateResponse
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Every submitted result uses NavigationAction.CONTINUE, so the LoadingPageResultType alone tells
 * outcomes apart.
 */
class BitcardLoadingFragment : FrameFlowFragment() {

    /**
     * paymentSerialId is set only for SUCCESS, from the first credit card in the agreement
     * details; every other path leaves it null.
     */
    data class BitcardLoadingPageResultDataModel(
        val bitcardLoadingPageResult: LoadingPageResultType,
        val paymentSerialId: String? = null
    )
    /**
     * ISSUE_FAILED comes from a business status; STOPPED_WORKING from time-out statuses or when
     * the success switches are off; ERROR_OCCURRED from general statuses, STATE or AGREEMENT error
     * events, or the timer; SUCCESS from the wallet button; EXIT from the close icon or close
     * button.
     */
    enum class LoadingPageResultType {
        ISSUE_FAILED,
        STOPPED_WORKING,
        ERROR_OCCURRED,
        SUCCESS,
        EXIT
    }
    /**
     * showSubHeader false hides the sub-header view, extraExplanationSecond is read only for the
     * wallet layout, and toShowX decides whether the close icon is shown and clickable.
     */
    data class BitcardSuccessLayoutDataModel(@StringRes val header : Int,
                                 val showSubHeader : Boolean = false, @StringRes val extraExplanationFirst : Int,
                                 @StringRes val extraExplanationSecond : Int? = null, @StringRes val nextBtnText : Int,
                                 val toShowX : Boolean = false)

    enum class SuccessLayoutType {
        HAS_WALLET_OPPORTUNITY,
        DOESNT_HAS_WALLET_OPPORTUNITY
        ;
        companion object Factory {
            /**
             * The wallet variant turns on the sub-header, the second explanation and the close
             * icon. The other variant leaves all three off and uses the close-button text for the
             * next button.
             */
            fun createLayout(bitcardSuccessLayoutType : SuccessLayoutType) : BitcardSuccessLayoutDataModel {
                return when (bitcardSuccessLayoutType) {
                    HAS_WALLET_OPPORTUNITY -> {
                        BitcardSuccessLayoutDataModel(R.string.bitCard_loading_success_header,
                            true,R.string.bitCard_loading_success_extra_explanation_text1_for_wallet,
                            R.string.bitCard_loading_success_extra_explanation_text2_for_wallet,
                            R.string.bitCard_loading_success_next_btn, true)
                    }

                    DOESNT_HAS_WALLET_OPPORTUNITY -> {
                        BitcardSuccessLayoutDataModel(R.string.bitCard_loading_success_header,
                            false, R.string.bitCard_loading_success_extra_explanation_text1, null,
                            R.string.bitCard_loading_success_next_close_btn,false)
                    }
                }
            }
        }
    }

    enum class BitcardStatusCode{
        IN_PROCESS,
        TIME_OUT_ERROR,
        BUSINESS_ERROR,
        BITCARD_WAS_SUCCESSFULLY_CREATED,
        GENERAL_ERROR;
        companion object Factory {
            /**
             * Unlisted and null codes fall to GENERAL_ERROR. For example, 5 polls again, 7 becomes
             * TIME_OUT_ERROR and then STOPPED_WORKING, and 1 or null becomes ERROR_OCCURRED.
             */
            fun fromStatusCode(statusCode: Int?) : BitcardStatusCode{
                return when (statusCode) {
                    2,5,8 -> {IN_PROCESS}
                    4 -> {BUSINESS_ERROR}
                    3,6,9,7,11 -> {TIME_OUT_ERROR}
                    10 -> {BITCARD_WAS_SUCCESSFULLY_CREATED}
                    else -> {GENERAL_ERROR}
                }
            }
        }
    }
    /**
     * Set true by every path that ends or takes over the screen, except the click handlers, so the
     * timer can tell whether it still owns the outcome.
     */
    private var finished = false

    private val viewModel : BitCardViewModel by viewModels()

    /**
     * Filled only through newInstance.
     */
    private var paymentSerialId: String? = null

    companion object Factory{
        fun newInstance(paymentSerialId: String?): BitcardLoadingFragment {
            // With a null id the field stays null, and that null is passed as-is to
            // loadBitcardState.
            return BitcardLoadingFragment().apply { paymentSerialId?.let {
                this.paymentSerialId = it
            } }
        }
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {

    }

    override fun getDefaultBackground(): Int {
       return R.drawable.activity_home_gradient_alpha
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  = inflater.inflate(R.layout.fragment_order_bitcard_loading_page, container, false)

    /**
     * Observers are attached before the first fetch, and the timer starts with that fetch.
     */
    override fun onContentViewReady(view: View?) {
        AnalyticsEvents.BitcardAnalytics.trackBitcardLoader()
        observeViewModel()
        loadBitcardState(true)
    }

    /**
     * Starts the loading animation once the root view exists; every result path stops it again.
     */
    override fun onRootViewReady(fragmentView: View?) {
        setLottieActive(true)
    }

    private fun loadBitcardState(firstTime: Boolean) {
        viewModel.fetchBitCardState(paymentSerialId.orEmpty())
        // Only the first call starts the timer, so all follow-up polls share one 20-second
        // deadline counted from the first fetch.
        if (firstTime) startTimeout()
    }

    private fun startTimeout() {
        // Runs for 20 seconds with one-second ticks that do nothing; only onFinish matters.
        object: CountDownTimer(20 * 1000L, 1 * 1000L) {
            override fun onFinish() {
                // If a status, an error event or the flag already ended the screen, the timer
                // expires without effect.
                if (!finished) {
                    try {
                        // viewLifecycleOwner throws once the fragment's view is gone, so the
                        // removals are wrapped and any failure is ignored; the error result is
                        // still submitted afterward.
                        viewModel.bitCardState.removeObservers(
                            viewLifecycleOwner
                        )
                        viewModel.flag.removeObservers(
                            viewLifecycleOwner
                        )
                        viewModel.bitCardErrors.removeObservers(
                            viewLifecycleOwner
                        )
                    } catch (e: Exception) { }
                    setLottieActive(false)
                    submitResult(NavigationAction.CONTINUE, BitcardLoadingPageResultDataModel(LoadingPageResultType.ERROR_OCCURRED,null))
                }
            }
            override fun onTick(millisUntilFinished: Long) {  }
        }.start()
    }

    /**
     * Handle server loading
     */
    private fun observeViewModel() {
        // Each state response is mapped to a status code, and an in-process status triggers the
        // next fetch.
        viewModel.bitCardState.observe(viewLifecycleOwner) { isResult ->
            onStatusResponse(isResult)
        }
        // Only a true value acts; false is ignored.
        viewModel.flag.observe(viewLifecycleOwner) { isResult ->
            handleReloadData(isResult)
        }
        // Only STATE and AGREEMENT error events end the screen.
        viewModel.bitCardErrors.observe(viewLifecycleOwner) { isResult ->
            handleLoadEvent(isResult)
        }
    }

    private fun handleLoadEvent(errorModel: BitCardViewModel.BitCardErrorModel) {
        when (errorModel.errorEvent){
            // Other error events leave polling and the timer running.
            BitCardViewModel.ErrorEvent.STATE , BitCardViewModel.ErrorEvent.AGREEMENT -> {
                finished = true
                setLottieActive(false)
                submitResult(NavigationAction.CONTINUE, BitcardLoadingPageResultDataModel(LoadingPageResultType.ERROR_OCCURRED,null))
            }
            else -> { }
        }
    }

    private fun handleReloadData(reloadData : Boolean) {
        // Marking finished first keeps the timer from later replacing the success layout with an
        // error result.
        if (reloadData) {
            finished = true
            AnalyticsEvents.BitcardAnalytics.trackBitcardFinish()
            AnalyticsEvents.ScreenAnalytics.trackScreen(
                context?.getString(R.string.bitcard_finish).orEmpty(),
                activityFlow
            )
            // All three must hold: the two agreement switches must be on and at least one credit
            // card must exist. Otherwise the screen ends with STOPPED_WORKING.
            if (
                StaticFileStore.getAgreementDetails().getCustomerBitcardExistenceSwitch() &&
                StaticFileStore.getAgreementDetails().getBitcardUsedInBitSwitch() &&
                StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty().not()
            ) {
                // The wallet layout needs HCE to be allowed, NFC to be available and the wallet
                // feature to be on; if any check is false, the close-button layout is used.
                val bitcardSuccessLayoutType = if (fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(requireContext()) &&
                                                    fr.welvivik.sdk.nfc.NfcHceManager.isNfcAvailable(requireContext()) &&
                                                    StaticFileStore.getFeaturesMap().wallet()) {
                    SuccessLayoutType.HAS_WALLET_OPPORTUNITY
                } else SuccessLayoutType.DOESNT_HAS_WALLET_OPPORTUNITY

                // Index 0 is read only after the non-empty check above, and the first card
                // supplies both the suffix and the serial id.
                showSuccessLayout(bitcardSuccessLayoutType, StaticFileStore.getAgreementDetails().creditCards[0].suffixPlasticCardNumber,
                    StaticFileStore.getAgreementDetails().creditCards[0].paymentMeanSerialId
                )
            }
            else {
                setLottieActive(false)
                submitResult(
                    NavigationAction.CONTINUE,
                    BitcardLoadingPageResultDataModel(LoadingPageResultType.STOPPED_WORKING, null)
                )
            }
        }
    }

    private fun showBottomBar() {
        // The bottom bar is made visible before its swipe-in animation is attached.
        requireView().findViewById<LinearLayout>(ViewIds.bottomBar).visibility = View.VISIBLE
        startSwipeAnimation(
                requireView().findViewById(ViewIds.bottomBar),
                false
            )
    }

    /**
     * isBottom selects both the animation resource and the TwoPhaseInterpolator mode; this screen
     * passes only false.
     */
    private fun startSwipeAnimation(view : View, isBottom : Boolean) {
        val swipeAnimation = AnimationUtils.loadAnimation(
            requireContext(),
            if (isBottom) R.anim.swipe_in_from_bottom_bit_card_bottom_object
            else R.anim.swipe_in_from_bottom_bit_card_top_object
        )
        swipeAnimation.interpolator = TwoPhaseInterpolator(isBottom)
        view.animation = swipeAnimation
    }

    private fun showSuccessLayout(
        data: SuccessLayoutType,
        suffixPlasticCardNumber: String,
        paymentSerialId: String?
    ) {
        val bitcardSuccessLayoutDataModel = SuccessLayoutType.createLayout(data)
        requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_header).text = getString(bitcardSuccessLayoutDataModel.header)
        // Without a sub-header, the view is removed from layout with GONE instead of being left
        // empty.
        if (bitcardSuccessLayoutDataModel.showSubHeader) {
            requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_subHeader).text = getString(R.string.bitCard_loading_success_subHeader)
        } else requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_subHeader).visibility =
            View.GONE

        requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_firstExplanation).text = getString(bitcardSuccessLayoutDataModel.extraExplanationFirst)
        requireView().findViewById<BnhpButton>(ViewIds.bitcardLoadingSuccessPage_nextButton).text = getText(bitcardSuccessLayoutDataModel.nextBtnText)
        val closeIcon = requireView().findViewById<ImageView>(ViewIds.bitcardLoadingSuccessPage_closeIcon)
        if(bitcardSuccessLayoutDataModel.toShowX){
            closeIcon.visibility = View.VISIBLE
            closeIcon.setOnClickListener {
                onExitClicked(it)
            }
        }
        else{
           // INVISIBLE keeps the icon's space in the layout, and clickability is switched off with
           // it.
           closeIcon.visibility = View.INVISIBLE
            closeIcon.isClickable = false
        }

        // The same button layout leads to SUCCESS with the card's serial id on the wallet variant,
        // and to EXIT otherwise.
        when (data) {
            SuccessLayoutType.HAS_WALLET_OPPORTUNITY -> {
                requireView().findViewById<LinearLayout>(ViewIds.bitcardLoadingSuccessPage_buttonLayout).setOnClickListener {
                    onSuccessClicked(paymentSerialId,it)
                }

                // The second explanation view is shown only when the model carries a string, which
                // only the wallet variant does.
                bitcardSuccessLayoutDataModel.extraExplanationSecond?.also {
                    val extraExplanationSecond = requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_secondExplanation)
                    extraExplanationSecond.text = getString(it)
                    extraExplanationSecond.visibility = View.VISIBLE
                }
            }
            SuccessLayoutType.DOESNT_HAS_WALLET_OPPORTUNITY-> {
                requireView().findViewById<LinearLayout>(ViewIds.bitcardLoadingSuccessPage_buttonLayout).setOnClickListener {
                    onCloseClicked(it)
                }
            }
        }

        // The bottom bar is revealed only on the success layout.
        showBottomBar()

        requireView().findViewById<LinearLayout>(ViewIds.bitcardLoadingSuccessPage_imageLayout).visibility = View.VISIBLE
        // The card suffix stays hidden until the image suffix view is tapped.
        requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_imageSuffix).setOnClickListener {
            revealCardSuffix(
                suffixPlasticCardNumber,
                it
            )
        }

        //startAnimation
        requireView()
            .findViewById<LottieAnimationView>(ViewIds.bitcardLoadingSuccessPage_addToWalletAnimation)
            .playAnimation()
    }

    private fun onExitClicked(it: View) {
        setLottieActive(false)
        submitResult(
            NavigationAction.CONTINUE,
            BitcardLoadingPageResultDataModel(LoadingPageResultType.EXIT)
        )
    }

    private fun revealCardSuffix(
        suffixPlasticCardNumber: String,
        it: View
    ) {
        // Each tap restyles the same view with a white rounded background and dark text and writes
        // the suffix into it, so repeated taps give the same result.
        requireView().findViewById<BnhpTextView>(ViewIds.bitcardLoadingSuccessPage_imageSuffix).apply {
            setBackground(ContextCompat.getDrawable(this.context, R.drawable.rounded_white_rectangle_bg))
            setTextColor(ContextCompat.getColor(this.context, R.color.dark_blue_0a2e50))
            text = suffixPlasticCardNumber
        }
    }

    /**
     * Sends the join-tap analytics event before stopping the animation and submitting SUCCESS with
     * the card's serial id.
     */
    private fun onSuccessClicked(
        paymentSerialId: String?,
        it: View
    ) {
        AnalyticsEvents.BitcardAnalytics
            .trackJoinTap()
        setLottieActive(false)
        submitResult(
            NavigationAction.CONTINUE,
            BitcardLoadingPageResultDataModel(LoadingPageResultType.SUCCESS, paymentSerialId)
        )
    }

    private fun onCloseClicked(it: View) {
        setLottieActive(false)
        submitResult(NavigationAction.CONTINUE, BitcardLoadingPageResultDataModel(LoadingPageResultType.EXIT))
    }

    private fun onStatusResponse(it: BitCardStateResponse) {
        // fromStatusCode turns the raw code into one of five cases; IN_PROCESS fetches again
        // without restarting the timer.
        when (BitcardStatusCode.fromStatusCode(it.getStatusCode())){
            BitcardStatusCode.IN_PROCESS -> {
                loadBitcardState(false)
            }
            BitcardStatusCode.BUSINESS_ERROR -> {
                finished = true
                setLottieActive(false)
                submitResult(NavigationAction.CONTINUE, BitcardLoadingPageResultDataModel(LoadingPageResultType.ISSUE_FAILED,null))
            }
            BitcardStatusCode.TIME_OUT_ERROR -> {
                finished = true
                setLottieActive(false)
                submitResult(NavigationAction.CONTINUE, BitcardLoadingPageResultDataModel(LoadingPageResultType.STOPPED_WORKING,null))
            }
            // A created-card status takes no action here; the success layout is driven only by the
            // flag stream in handleReloadData.
            BitcardStatusCode.BITCARD_WAS_SUCCESSFULLY_CREATED -> {  }
            else -> {
                finished = true
                setLottieActive(false)
                submitResult(NavigationAction.CONTINUE, BitcardLoadingPageResultDataModel(LoadingPageResultType.ERROR_OCCURRED,null))
            }
        }
    }

    /**
     * Every result path calls this with false before submitting, and the only call with true is
     * made in onRootViewReady. Stopping does nothing once the view is destroyed, which the timeout
     * can outlive.
     */
    private fun setLottieActive(toStartLottie: Boolean){

            // Starting uses requireView, which throws when no view exists; stopping uses the
            // nullable view.
            if(toStartLottie) requireView().findViewById<LottieAnimationView>(ViewIds.bitcardAnimation).playAnimation()
            else view?.findViewById<LottieAnimationView>(ViewIds.bitcardAnimation)?.cancelAnimation()

        }
}

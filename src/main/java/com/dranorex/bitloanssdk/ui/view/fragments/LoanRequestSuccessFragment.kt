/*
 * Shows the closing screen of a loan request. It starts loading the final approval in onCreate and
 * plays a Lottie intro. The details and action button stay hidden until a final approval response
 * has been bound and 8000 ms have passed. The animation listener and the flow collector share the
 * approvalReceived flag and the onCreate timestamp. The collector fills the labels and pdfUrl,
 * while the listener moves from the intro to a looping wait segment and a closing segment, then
 * shrinks the animation and reveals the content. Business blocks, failures and the finish button
 * are all passed as events to the activity-scoped view model.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.animation.Animator
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieDrawable
import com.ralraro.response.loan.FinalApprovalResponse
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import app.loan.viewmodel.FinalApprovalViewModel
import app.loan.viewmodel.SharedViewModel
import app.ui.binding.MainScreenBinding
import legal.pdf.AnalyticsTracker
import legal.pdf.DateConverter
import app.analytics.formatTemplate
import sdk.loans.core.utils.NumberUtils

class LoanRequestSuccessFragment : Fragment() {

    /**
     * Scoped to this fragment, so each fragment instance has its own approval load, while the
     * activity-scoped model below carries events to the host.
     */
    private val statusViewModel: FinalApprovalViewModel by viewModels()
    private val eventViewModel: SharedViewModel by activityViewModels()

    private lateinit var binding: MainScreenBinding
    /**
     * Empty until a final approval response supplies a URL; the footer dialog is created with
     * whatever value this holds at click time.
     */
    private var pdfUrl: String = ""
    private var pdfDialog: LoanAgreementDialogFragment? = null
    /**
     * Written only by the collector and never reset, so once true both animation callbacks see it
     * as true for the rest of the screen.
     */
    private var approvalReceived = false
    /**
     * Set in onCreate rather than onViewCreated, so hasElapsedSinceStart counts the 8000 ms from
     * fragment creation.
     */
    private var viewCreatedTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(false))
        // Started before the view exists; the result is read later through finalApprovalStateFlow,
        // which onViewCreated collects.
        statusViewModel.loadFinalApproval()
        viewCreatedTime = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainScreenBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eventViewModel.recordStep(90)
        AnalyticsTracker.trackScreen("loan_end", requireActivity())
        AnalyticsTracker.trackCustomEvent(
            Pair("loan_end", ArrayMap()),
            AnalyticsTracker.AnalyticsProvider.FirebaseProvider
        )
        // Tied to viewLifecycleOwner, so the no-op callback swallows back presses only while this
        // view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback()
        )

        // Both stay invisible until the shrink animation's end action shows them.
        binding.scrollView.visibility = View.INVISIBLE
        binding.actionButton.visibility = View.INVISIBLE

        binding.animationView.apply {
            // The intro runs up to frame 152; when it ends, the listener chooses the next segment.
            setMaxFrame(152)
            playAnimation()
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The condition reduces to approvalReceived && hasElapsedSinceStart(): the
                    // intro segment only moves on once a final approval response has been bound and
                    // at least 8000 ms have passed since onCreate.
                    if (approvalReceived && (!approvalReceived || hasElapsedSinceStart())) {
                        // Shrink the animation and move it up to the icon before revealing the content
                        val deltaY =
                            binding.iconImage.top - binding.animationView.top - 100
                        // scaleXBy and scaleYBy subtract 0.65 from the current scale, so from 1.0
                        // the view ends at 0.35; with icon top 400 and animation top 150, deltaY
                        // is 150 px downward.
                        binding.animationView.animate()
                            .scaleXBy(-0.65f)
                            .translationYBy(deltaY.toFloat())
                            .scaleYBy(-0.65f)
                            .setDuration(700)
                            .withEndAction {
                                binding.scrollView.visibility = View.VISIBLE
                                binding.actionButton.visibility = View.VISIBLE

                                // Waits 300 ms after the content becomes visible, then sends a
                                // focus event on labelThree for accessibility services.
                                lifecycleScope.launch {
                                    delay(300)
                                    binding.labelThree.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                                }
                            }
                            .start()
                    } else {
                        // Keep looping the waiting segment until the approval arrives
                        binding.animationView.apply {
                            // The wait segment, frames 153 to 179, loops indefinitely, and each
                            // loop fires onAnimationRepeat, which checks the conditions again.
                            setMinAndMaxFrame(152 + 1, 179)
                            repeatCount = LottieDrawable.INFINITE
                            playAnimation()
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Trace: approval bound at 3 s keeps the loop going until the first repeat at or
                // after 8 s, then repeatCount 0 plays frames 180 to 200; when that ends,
                // onAnimationEnd finds both conditions still true and runs the shrink.
                override fun onAnimationRepeat(animation: Animator) {
                    if (approvalReceived && hasElapsedSinceStart()) {
                        binding.animationView.apply {
                            repeatCount = 0
                            setMinAndMaxFrame(179 + 1, 200)
                            playAnimation()
                        }
                    }
                }
            })
        }

        // Both handlers receive the view but do not use it.
        binding.footerText.setOnClickListener { showPdfDialog(view) }
        binding.actionButton.setOnClickListener { sendFinishEvent(view) }

        lifecycleScope.launchWhenCreated {
            // The flag is set by the collector once a final approval response has been bound, so
            // the animation waits for the loaded values before revealing the content.
            statusViewModel.finalApprovalStateFlow.collect(FinalApprovalCollector(this@LoanRequestSuccessFragment))
        }
    }

    /**
     * Example: with onCreate at t=1000 ms, this returns true from t=9000 ms onward.
     */
    private fun hasElapsedSinceStart(): Boolean =
        System.currentTimeMillis() - viewCreatedTime >= 8000

    /**
     * isCancelable false means the dialog is not dismissed by back press or an outside touch; the
     * step is recorded after show is called.
     */
    private fun showPdfDialog(callerView: View?) {
        val fragmentManager = parentFragmentManager
        pdfDialog = LoanAgreementDialogFragment.newInstance(pdfUrl).apply {
            isCancelable = false
            show(fragmentManager, "")
        }
        eventViewModel.recordStep(92)
    }

    private fun sendFinishEvent(callerView: View?) {
        // Reports a successful finish to the host through the shared view model without changing
        // any local state.
        val extras = ExitReason.RESULT_FLOW_FINISHED_SUCCESSFULLY
        eventViewModel.fireAction(FlowEvent.Exit(false, extras))
    }

    // Back press is ignored on this screen
    private class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }

    /**
     * Fills the fixed labels from StaticTextLookup by numeric key; the collector calls it just
     * before setting the response values, so both sets are in place when approvalReceived turns
     * true.
     */
    private fun bindStrings() {
        binding.apply {
            labelThree.text = StaticTextLookup.getText(152)
            labelTwo.text = StaticTextLookup.getText(153)
            summaryThree.valueOne.text = StaticTextLookup.getText(154)
            summaryOne.valueOne.text = StaticTextLookup.getText(110)
            summaryTwo.valueOne.text = StaticTextLookup.getText(111)
            secondaryText.text = StaticTextLookup.getText(155)
            footerText.text = StaticTextLookup.getText(156)
            primaryText.text = StaticTextLookup.getText(157)
            actionButton.text = StaticTextLookup.getText(158)
        }
    }

    /**
     * Holds the fragment directly so it can write the fragment's private fields; it runs inside
     * the coroutine launched on lifecycleScope in onViewCreated.
     */
    private class FinalApprovalCollector(private val fragment: LoanRequestSuccessFragment) :
        FlowCollector<FlowResult> {
        override suspend fun emit(value: FlowResult) {
            when (value) {
                is FlowResult.Success<*> -> {
                    // A Success whose response is not a FinalApprovalResponse changes nothing and
                    // leaves approvalReceived false, so the wait loop keeps running.
                    when (val data = value.response) {
                        is FinalApprovalResponse -> {
                            fragment.bindStrings()
                            fragment.binding.apply {
                                // A null paymentAmount passes null to thousandsFormatter, and the
                                // formatted string is then handed on with the context.
                                headerText.text = NumberUtils.getShakelNumber(
                                    fragment.requireContext(),
                                    NumberUtils.thousandsFormatter(data.paymentAmount?.toDouble())
                                )
                                labelOne.text = StaticTextLookup.getText(159).formatTemplate(
                                    data.loanRequestedPurposeDescription.orEmpty()
                                )
                                // A null periodInMonths fills the template with an empty string.
                                summaryThree.valueTwo.text = StaticTextLookup.getText(125).formatTemplate(
                                    data.periodInMonths?.toString().orEmpty()
                                )
                                val dateConverter = DateConverter()
                                // Parses the timestamp with Z as a literal character and rewrites
                                // it as two-digit day, month and year separated by dots.
                                summaryOne.valueTwo.text = dateConverter.formatDate(
                                    data.formattedRequestedPaymentDate,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    "dd.MM.yy",
                                )
                                summaryTwo.valueTwo.text = dateConverter.formatDate(
                                    data.formattedLoanEndDate,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    "dd.MM.yy",
                                )
                                // A null anywhere in the metadata chain leaves pdfUrl empty.
                                fragment.pdfUrl = data.metadata?.attributes?.pdfRestUrlMetadata?.url.orEmpty()
                            }
                            // Set only after every view above is filled, so the reveal never shows
                            // unbound text.
                            fragment.approvalReceived = true
                        }
                    }
                }

                is FlowResult.BusinessBlock<*> -> {
                    // Blocks and failures are only forwarded and approvalReceived stays false, so
                    // the wait segment keeps looping while the host handles the event.
                    fragment.eventViewModel.fireAction(FlowEvent.BusinessBlock)
                }

                is FlowResult.Failure -> {
                    fragment.eventViewModel.fireAction(FlowEvent.GeneralFailure)
                }

                else -> {
                }
            }
        }
    }

    companion object

}

/*
 * Shows the loan request introduction screen, using the activity-scoped SharedViewModel for both
 * flow events and load state. onCreate hides the toolbar, starts the static text download and
 * records the start time. onViewCreated logs analytics, then collects uiState: Loading shows a
 * dialog, and Success keeps that dialog up for at least LOADING_DELAY from creation before filling
 * the texts from StaticTextLookup and fading in the content. Close exits the flow as cancelled by
 * the user, and the action button navigates to one of two destinations chosen by
 * viewModel.isComplete().
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AnimationUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.RenderMode
import com.bit.bitui.component.MessageDialog
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import com.dranorex.bitloanssdk.ui.view.custom.CachedDrawableSpan
import app.resources.AppResources
import app.resources.Attrs
import legal.pdf.AnalyticsTracker
import app.ui.binding.ScrollableFormBinding
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import app.loan.viewmodel.SharedViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect

class LoanRequestIntroductionFragment : Fragment() {
    companion object {
        /**
         * Minimum time in milliseconds the loading dialog stays up, and also the wait before focus
         * is sent to the close button.
         */
        private const val LOADING_DELAY = 1000L
    }

    private val viewModel: SharedViewModel by activityViewModels()
    private lateinit var binding: ScrollableFormBinding
    /**
     * Set in onCreate rather than onViewCreated, so the minimum is counted from fragment creation:
     * Success at 300 ms waits 700 ms more, while Success at 1200 ms waits nothing.
     */
    private var loadingStartTime: Long = 0L
    /**
     * Created in onViewCreated before collection starts, so the collector always has a dialog to
     * show or dismiss.
     */
    private lateinit var bitLoadingDialog: MessageDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(false))
        viewModel.initStaticDownload(lifecycle, requireContext())
        loadingStartTime = System.currentTimeMillis()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater instead of the inflater parameter, and a fresh
        // binding replaces the old one each time a view is created.
        binding = ScrollableFormBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackScreen("loan_intro", requireActivity())
        AnalyticsTracker.trackCustomEvent(
            Pair("loan_intro", ArrayMap()),
            AnalyticsTracker.AnalyticsProvider.FirebaseProvider
        )

        bitLoadingDialog = MessageDialog.Builder().create(context, "", "", null)
        // Tied to the view lifecycle, so collection pauses while the view is not started and ends
        // when the view is destroyed. States other than Loading and Success are ignored.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.uiState.collect {
                when (it) {
                    is FlowResult.Loading -> bitLoadingDialog.show()
                    is FlowResult.Success<*> -> {
                        // ensure loading is shown for at least LOADING_DELAY ms
                        val elapsedTime = System.currentTimeMillis() - loadingStartTime
                        if (elapsedTime < LOADING_DELAY) delay(LOADING_DELAY - elapsedTime)
                        bitLoadingDialog.dismiss()
                        bindTexts()
                        val fadeInAnimation = AnimationUtils.loadAnimation(context, Attrs.attrFirst)
                        binding.groupView.visibility = View.VISIBLE
                        binding.groupView.startAnimation(fadeInAnimation)
                        ViewCompat.setAccessibilityHeading(binding.labelText, true)
                        // Runs on the fragment's lifecycleScope, not the view's. After another
                        // LOADING_DELAY it sends a focus event to the close button so
                        // accessibility services start there.
                        lifecycleScope.launchWhenStarted {
                            delay(LOADING_DELAY)
                            binding.closeButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    }
                    else -> Unit
                }
            }
        }

        // The Lottie animation plays from view creation, independent of the load state.
        binding.animationView.setRenderMode(RenderMode.HARDWARE)
        binding.animationView.playAnimation()

        binding.closeButton.setOnClickListener(::handleCancelClick)
        binding.actionButton.setOnClickListener(::handleNextClick)
    }


    @SuppressLint("SetTextI18n")
    private fun bindTexts() {
        val labelTextBuilder = StringBuilder()
        // The string extension append(vararg) joins text 174, a space and text 162. The isNotBlank
        // check skips the label when both texts are empty, since the builder then holds only the
        // space.
        labelTextBuilder.append(StaticTextLookup.getText(174) + " ", StaticTextLookup.getText(162))
        if (labelTextBuilder.isNotBlank()) {
            val spannable = SpannableStringBuilder(labelTextBuilder)
            // The drawable span covers the single character at index 2, so the joined text needs
            // at least three characters.
            spannable.setSpan(CachedDrawableSpan(requireContext(), AppResources.iconRes), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.labelText.text = spannable
        }
        binding.amountText.text = StaticTextLookup.getText(163)
        binding.noteText.text = StaticTextLookup.getText(164)
        binding.detailText.text = StaticTextLookup.getText(165)
        binding.descriptionText.text = StaticTextLookup.getText(166)
        binding.priceText.text = StaticTextLookup.getText(167)

        val valueString = StaticTextLookup.getText(173)
        // When text 173 is empty, valueText keeps whatever text the layout gave it.
        if (valueString.isNotEmpty()) {
            val spannable = SpannableStringBuilder()
            spannable.append(StaticTextLookup.getText(168) + " ")
            spannable.append(valueString)
            // Only the trailing value is bold: a 6-character prefix with its space and a value of
            // "50" give length 8 and a span from 6 to 8.
            spannable.setSpan(StyleSpan(Typeface.BOLD), spannable.length - valueString.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.valueText.text = spannable
        }

        binding.statusText.text = StaticTextLookup.getText(169)
        binding.subtitleText.text = StaticTextLookup.getText(170)
        binding.titleText.text = StaticTextLookup.getText(171)

        binding.actionButton.text = StaticTextLookup.getText(172)
    }

    private fun handleCancelClick(view: View) = onCancelClicked(view)
    private fun handleNextClick(view: View) = onNextClicked(view)

    /**
     * Exits the flow directly, with no confirmation popup.
     */
    private fun onCancelClicked(v: View) =
        viewModel.fireAction(FlowEvent.Exit(showExitPopup = false, exitReason = ExitReason.RESULT_FLOW_CANCELED_BY_USER))

    private fun onNextClicked(v: View) {
        // isComplete() selects firstAction, otherwise secondAction; the check is made at click
        // time, not when the view is created.
        val action = when {
            viewModel.isComplete() -> LoanRequestIntroductionFragmentDirections.firstAction()
            else -> LoanRequestIntroductionFragmentDirections.secondAction()
        }
        findNavController().navigate(action)
    }
}

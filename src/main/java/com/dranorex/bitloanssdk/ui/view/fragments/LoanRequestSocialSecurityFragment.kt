/*
 * Shows an introductory screen in a loan-request flow and leaves it only through its two buttons.
 * On creation it asks the activity-scoped shared view model to hide the toolbar. Once its view
 * exists, it records a step, swallows system back presses and fills its texts and icon whenever
 * the title flow emits. The primary button moves on through the navigation graph, and the menu
 * button fires an exit event with a user-cancel reason.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.resources.AppResources
import app.ui.binding.ProfileHeaderBinding
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.loan.viewmodel.SharedViewModel
import app.loan.viewmodel.TitleViewModel
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import kotlinx.coroutines.flow.collect

internal class LoanRequestSocialSecurityFragment : Fragment() {

    /**
     * Scoped to this fragment, while sharedViewModel is the activity's instance, shared with other
     * fragments of that activity.
     */
    private val fragmentViewModel: TitleViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private lateinit var binding: ProfileHeaderBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The container is not attached here; the fragment manager adds the returned root itself.
        binding = ProfileHeaderBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again whenever the view is recreated, such as after returning from the back stack,
        // so the step can be recorded more than once.
        sharedViewModel.recordStep(64)

        // Tied to the view lifecycle, so it is removed when the view is destroyed; until then back
        // presses never reach the default pop.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback()
        )

        lifecycleScope.launchWhenStarted {
            // A null title is shown as an empty string.
            fragmentViewModel.titleFlow.collect { showText(it ?: "") }
        }

        binding.menuButton.setOnClickListener {
            onCancelClicked(it)
        }

        binding.primaryButton.setOnClickListener {
            onNavigateClicked(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the toolbar is hidden before this screen is drawn.
        sharedViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(showToolbar = false))
    }

    private fun onNavigateClicked(view: View) {
        findNavController()
            .navigate(LoanRequestSocialSecurityFragmentDirections.action())
    }

    private fun onCancelClicked(view: View) {
        sharedViewModel.fireAction(
            FlowEvent.Exit(
                true,
                ExitReason.RESULT_FLOW_CANCELED_BY_USER
            )
        )
    }

    private fun showText(title: String) {
        binding.apply {
            // Every emission resets these fixed texts and the icon; only the title changes.
            subtitleText.text = StaticTextLookup.getText(102)
            titleText.text = title
            iconImage.setImageDrawable(
                AppCompatResources.getDrawable(
                    iconImage.context, AppResources.social_intro2
                )
            )
            primaryButton.text = StaticTextLookup.getText(103)
        }
    }

    private class BackPressCallback : OnBackPressedCallback(true) {
        /**
         * An empty body consumes the press without any action.
         */
        override fun handleOnBackPressed() {
            //NOOP
        }
    }

    companion object
}

package com.valvinia.payments.paymentsapp.startup.splashscreen.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.SplashScreenBinding
import com.valvinia.payments.paymentsapp.splashscreen.AnimationState
import com.valvinia.payments.paymentsapp.splashscreen.SplashScreenViewModel
import com.valvinia.payments.paymentsapp.splashscreen.StartupState
import com.valvinia.payments.paymentsapp.splashscreen.StartupViewModel

/**
 * The splash screen: drives the startup loads one after another as each state arrives (device id,
 * routing, static files and agreement, user status, onboarding details) and hands the final state
 * to its step: READY for a device that may go on, or MAINTENANCE / FORCE_UPDATE. An error shows
 * the retry button, which starts the loads again from the device id.
 */
class SplashFragment : FrameFlowFragment() {

    private lateinit var binding: SplashScreenBinding

    private val viewModel: SplashScreenViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SplashScreenViewModel(StartupViewModel.StartupViewModelImpl()) as T
        }).get(SplashScreenViewModel::class.java)
    }

    private var finished = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SplashScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRootViewReady(rootView: View) {
        binding.tryAgainBtn.visibility = View.GONE
        binding.tryAgainBtn.setOnClickListener { onTryAgain() }
    }

    override fun onBindStep(rootView: View, data: Any?) {
        // No splash animation is played here, so the animation counts as finished at once.
        viewModel.setAnimationState(AnimationState.ANIMATION_FINISHED)
        viewModel.getStatusValue().observe(viewLifecycleOwner) { onStateChanged(it) }
    }

    private fun onStateChanged(state: StartupState) {
        when (state) {
            StartupState.LOADING -> viewModel.initDeviceId()
            StartupState.DEVICE_ID_LOADED -> viewModel.getRoutingData()
            // the agreement is asked for once the static files are in place: the screens it leads to read them
            StartupState.ROUTING_DATA_LOADED -> viewModel.loadStatic().invokeOnCompletion { viewModel.getAgreement() }
            StartupState.AGREEMENT_LOADED -> {
                viewModel.loadBanks()
                viewModel.loadUserPermissions()
                viewModel.loadUserStatus()
            }
            StartupState.USER_STATUS_LOADED -> viewModel.getOnBoardingDetails()
            StartupState.ON_BOARDING_LOADED -> viewModel.setStatus(StartupState.READY)
            StartupState.READY, StartupState.MAINTENANCE, StartupState.FORCE_UPDATE -> finishWith(state)
            StartupState.ERROR -> {
                binding.statusText.setText(R.string.something_went_wrong_message)
                binding.tryAgainBtn.setText(R.string.error_try_again_later)
                binding.tryAgainBtn.visibility = View.VISIBLE
            }
            StartupState.EXIT -> activity?.finishAndRemoveTask()
        }
    }

    private fun finishWith(state: StartupState) {
        if (!finished) {
            finished = true
            submitResult(NavigationAction.CONTINUE, state)
        }
    }

    private fun onTryAgain() {
        binding.tryAgainBtn.visibility = View.GONE
        binding.statusText.text = ""
        viewModel.setStatus(StartupState.LOADING)
    }

    override fun getDefaultBackground() = R.drawable.gradient_activity_splash
}

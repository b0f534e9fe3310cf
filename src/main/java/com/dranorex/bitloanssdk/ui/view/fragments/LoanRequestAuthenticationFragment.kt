/*
 * Authenticates the user at the start of the loan request flow, then sets up the loan network
 * layer and moves to the next screen. Once the view exists, the fragment collects the server
 * environment from its screen view model. For most environments it launches LoginActivity for a
 * result, and for one base URL it skips login. Both paths meet in navigateAfterAuth, which reads
 * serversEnvironment, so the collector must set that field first. A cancelled login exits the
 * whole flow through the shared view model.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.loans.sdk.R
import legal.pdf.AnalyticsTracker
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.loans.sdk.flow.model.ServersEnvironment
import app.loan.viewmodel.ScreenStateViewModel
import app.loan.viewmodel.SharedViewModel
import com.ralraro.init.InitLoansAPI
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.dranorex.amloginuisdk.ui.activities.LoginActivity
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup

class LoanRequestAuthenticationFragment : Fragment() {
    /**
     * Set only inside the state collector, so reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serversEnvironment: ServersEnvironment
    private val screenStateViewModel: ScreenStateViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()
    /**
     * onViewCreated runs again when the view is recreated, but lifecycleScope belongs to the
     * fragment and survives, so this flag stops a second collector from starting.
     */
    private var stateCollectionStarted = false
    /**
     * Passes the code to StaticTextLookup, builds the API with the environment's base URL and one
     * origin header, creates the controller, and starts the inactivity timer. Only then does it
     * navigate, so the next screen finds the network layer ready.
     */
    private fun navigateAfterAuth(genderCode: Int) {
        StaticTextLookup.setMode(genderCode)
        val headerList = ArrayList<Pair<String, String>>().apply {
            add(Pair("x-app-origin", "BIT"))
        }
        InitLoansAPI(serversEnvironment.baseUrl, headerList)
        LoanRequestNetworkManagerRest.createController()
        sharedViewModel.fireAction(FlowEvent.StartInactivityTimer)
        val action= LoanRequestAuthenticationFragmentDirections.action()
        findNavController().navigate(action)
    }

    companion object {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackScreen("loan_identification", this.requireActivity())
        if (stateCollectionStarted) return
        stateCollectionStarted = true
        lifecycleScope.launchWhenCreated {
            // Each emitted environment triggers its own login launch or direct navigation.
            screenStateViewModel.state.collect {
                serversEnvironment = it
                // The test server skips the login screen
                if (serversEnvironment.baseUrl != "http://203.0.113.10:8089/test/") {
                    val intent = Intent(requireContext(), LoginActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        putExtra("baseUrl", serversEnvironment.baseUrl)
                        putExtra("deviceTypeCode", "350")
                    }
                    // Request code 241 must match the branch in onActivityResult.
                    startActivityForResult(intent, 241)
                } else {
                    navigateAfterAuth(1)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            241 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Both values are null whenever data is null, but a missing genderCode
                        // extra yields -1 rather than null.
                        val genderCode= data?.getIntExtra("genderCode", -1)
                        val userId = data?.getStringExtra("userId")
                        if (genderCode != null && userId != null) {
                            navigateAfterAuth(genderCode)
                        } else {
                            // No navigation or exit happens here, so the user stays on this
                            // screen.
                            Log.e("LenderAuthFragment ", "Failed to get data from activity result")

                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        sharedViewModel.fireAction(FlowEvent.Exit(false, ExitReason.RESULT_FLOW_CANCELED_BY_USER))
                    }

                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the toolbar through the shared flow as soon as the fragment is created.
        sharedViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(false))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.loan_request_authentication, container, false)
    }


}

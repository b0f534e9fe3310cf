/*
 * Shows a sign-in success screen and advances the flow with CONTINUE and an empty Any() payload.
 * That happens when the continue button is tapped or, if a nonzero timeout was supplied, after
 * that delay. newInstance writes the title and the timeout into the arguments bundle under the
 * same two keys that onBindStep reads back.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.RunnableLifeCycleObserve
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class FragmentSuccessSignIn : FrameFlowFragment() {

    override fun getDefaultBackground(): Int {
        return R.drawable.sign_in_dialog_background
    }

    override fun onRootViewReady(fragmentView: View) {
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // Without a title argument, the layout's own text stays in place.
        val title: String? = arguments?.getString("extra_title")
        title?.let {
            requireView().findViewById<BnhpTextView>(ViewIds.successTitle).text = title
        }

        requireView().findViewById<ImageButton>(ViewIds.successContinueButton).setOnClickListener { handleContinueClick() }

        // Bundle.getLong returns 0 for a missing key, so a fragment built without newInstance
        // never continues on its own. The value is null only when arguments itself is null.
        val timeOutDuration: Long? = arguments?.getLong("extra time out duration")
        if (timeOutDuration != null && timeOutDuration != 0L) {
            // Continues the flow on its own once the timeout has passed
            Handler().postDelayed(object : RunnableLifeCycleObserve(lifecycle) {
                override fun execute() {
                    submitResult(NavigationAction.CONTINUE, Any())
                }
            }, timeOutDuration)
        }
    }

    private fun handleContinueClick() = submitResult(NavigationAction.CONTINUE, Any())

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.full_dialog_success_signin, container, false)
    }

    companion object Factory {

        /**
         * These are the two keys onBindStep reads. A timeOutDuration of 0 leaves the continue button
         * as the only way forward.
         */
        @JvmStatic
        fun newInstance(title: String, timeOutDuration:Long): FragmentSuccessSignIn {
            val fragment = FragmentSuccessSignIn()
            val args = Bundle()
            args.putString("extra_title", title)
            args.putLong("extra time out duration", timeOutDuration)
            fragment.arguments = args
            return fragment
        }
    }
}

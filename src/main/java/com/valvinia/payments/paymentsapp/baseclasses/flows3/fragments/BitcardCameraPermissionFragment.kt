/*
 * Shows a camera-permission screen inflated from its layout, where tapping either the exit button
 * or the exit layout ends the step by submitting CONTINUE with ExitAction.EXIT. The layout is
 * built in createView and the click listeners are attached later in onContentViewReady. The
 * root-view and bind hooks do nothing, so this step reads no input data.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class BitcardCameraPermissionFragment : FrameFlowFragment() {

    /**
     * Sole result value, sent together with CONTINUE from both click listeners.
     */
    enum class ExitAction {
        EXIT
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bitcard_camera_permission, container, false)

        return view
    }

    override fun onContentViewReady(view: View) {

        (this.view?.findViewById<View>(ViewIds.cameraPermissionExitButton) as ImageButton).setOnClickListener {
            submitResult(NavigationAction.CONTINUE, ExitAction.EXIT)
        }

        (this.view?.findViewById<View>(ViewIds.cameraPermissionExitLayout) as LinearLayout).setOnClickListener {
            submitResult(NavigationAction.CONTINUE, ExitAction.EXIT)
        }
    }

    override fun onRootViewReady(fragmentView: View) = Unit

    override fun onBindStep(fragmentView: View, data: Any?) = Unit

    companion object Factory {
        fun newInstance(): BitcardCameraPermissionFragment {
            return BitcardCameraPermissionFragment()
        }
    }
}

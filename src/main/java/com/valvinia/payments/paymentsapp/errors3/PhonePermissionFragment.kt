/*
 * Shows a screen asking for READ_PHONE_STATE and reports the outcome to the surrounding flow
 * through submitResult. The close icon continues at once with ResultNone. The allow button either
 * requests the permission directly or, when a rationale should be shown, opens app settings first
 * and requests again once that flow returns. Only a grant continues, with ResultWithValue(null); a
 * denial logs analytics and leaves the screen open. Each click passes through a dispatch wrapper
 * that brackets the handler with Callback enter and exit calls.
 */
package com.valvinia.payments.paymentsapp.errors3

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowRequest
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity.PermissionCallback
import com.valvinia.payments.paymentsapp.creditcards.WalletCreationFlow.WalletResult.ResultNone
import com.valvinia.payments.paymentsapp.creditcards.WalletCreationFlow.WalletResult.ResultWithValue
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.dynatrace.android.callback.Callback

class PhonePermissionFragment() : FrameFlowFragment()
{

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_phone_permission, container, false)
    }

    /**
     * Uses view!! rather than fragmentView, so the fragment's view must already exist when this
     * runs.
     */
    override fun onBindStep(fragmentView: View, data: Any?)
    {
        view!!.findViewById<ImageView>(ViewIds.closeIcon).setOnClickListener{ dispatchContinueClick(it) }
        view!!.findViewById<BnhpButton>(ViewIds.allowButton).setOnClickListener{ dispatchAllowClick(it) }

        val activityFlow = flowActivity
        ScreenAnalytics.trackScreen(getString(R.string.wallet_digitalization_rps), activityFlow)
    }

    private fun onContinueClicked(view: View)
    {
        submitResult(NavigationAction.CONTINUE, ResultNone)
    }

    companion object Util

    /**
     * The platform reports that a rationale should be shown after an earlier denial; in that case
     * the user is sent through app settings, otherwise the system dialog is requested straight
     * away.
     */
    private fun onAllowClicked(view: View)
    {
        val activity = flowActivity
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))
        {
            val activityFlow = flowActivity
            ScreenAnalytics.trackScreen(getString(R.string.wallet_digitalization_rps), activityFlow)
            requestPhonePermissionWithFlow()
        }
        else
        {
            requestReadPhoneState()
        }
    }

    // Opens the app settings and asks for the permission again once the user returns
    private fun requestPhonePermissionWithFlow()
    {
        // When the settings activity returns, handleResult ignores resultCode and data and always
        // asks for the permission again, so the callback below decides the result.
        val intent = PermissionUtils.createAppSettingsIntent(context)
        flowActivity.startFlowForResult(intent, object : FlowRequest(753)
        {
            override fun handleResult(resultCode: Int, data: Intent?)
            {
                requestReadPhoneState()
            }
        })
    }

    private fun requestReadPhoneState()
    {
        // Only onPermissionGranted submits a result, so after a denial the fragment stays on
        // screen and the user can tap allow again or close.
        flowActivity.requestPermissions(object : PermissionCallback
        {
            override fun onRationaleNeeded()
            {
                WalletAnalytics.reportPermissionApprove()
            }

            override fun onPermissionGranted()
            {
                WalletAnalytics.reportPermissionDeny()
                WalletEvents.trackWalletPerAction(getString(R.string.analytic_rps_yes))
                submitResult(NavigationAction.CONTINUE, ResultWithValue(null))
            }

            override fun onPermissionDenied()
            {
                WalletAnalytics.reportPermissionApprove()
                WalletEvents.trackWalletPerAction(getString(R.string.analytic_rps_no))
            }
        }, Manifest.permission.READ_PHONE_STATE)
    }

    override fun getDefaultBackground(): Int
    {
        return R.drawable.activity_home_gradient_alpha
    }


    /**
     * The finally block makes Callback.onClick_EXIT run even when the handler throws, keeping
     * every ENTER paired with an EXIT.
     */
    private fun dispatchContinueClick(it: View) {
Callback.onClick_ENTER(it)
try {
 onContinueClicked(it)
         }
finally {
         Callback.onClick_EXIT()
         }
}

private fun dispatchAllowClick(it: View) {
Callback.onClick_ENTER(it)
try {
 onAllowClicked(it)
         }
finally {
         Callback.onClick_EXIT()
         }
}



    override fun onRootViewReady(fragmentView: View) {
    }
}

/*
 * An ActivityFlow variant whose lifecycle overrides each call the matching Dynatrace Callback hook
 * before the superclass method. The companion createIntent builds the Intent that starts this
 * activity. It packs the flow step, its arguments, the frame mode and the showOnLock flag as
 * extras.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dynatrace.android.callback.Callback

class ActivityFlowConfigChanges : ActivityFlow() {
    override fun onDestroy() {
        Callback.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        Callback.onPause(this)
        super.onPause()
    }

    override fun onPostCreate(bundle: Bundle?) {
        Callback.onPostCreate(this)
        super.onPostCreate(bundle)
    }

    override fun onPostResume() {
        Callback.onPostResume(this)
        super.onPostResume()
    }

    override fun onRestart() {
        Callback.onRestart(this)
        super.onRestart()
    }

    override fun onResume() {
        Callback.onResume(this)
        super.onResume()
    }

    override fun onStart() {
        Callback.onStart(this)
        super.onStart()
    }

    override fun onStop() {
        Callback.onStop(this)
        super.onStop()
    }

    companion object ConfigChangesIntentFactory {
        /**
         * Every parameter may be null and is stored as given. The receiving side must read the
         * extras under these exact keys.
         */
        fun createIntent(context: Context?, flowId: StepFactory.FlowStep?, flowArgs: Bundle?, frameMode: FrameFlowFragment.FrameMode?, showOnLock: Boolean): Intent {
            val intent = Intent(context, ActivityFlowConfigChanges::class.java)
            intent.putExtra("flowStep", flowId)
            intent.putExtra("flowArgs", flowArgs)
            intent.putExtra("frameMode", frameMode)
            intent.putExtra("showOnLock", showOnLock)
            return intent
        }
    }
}

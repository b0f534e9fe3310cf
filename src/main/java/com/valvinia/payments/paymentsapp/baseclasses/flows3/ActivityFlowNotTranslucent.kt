/*
 * An ActivityFlow variant whose lifecycle overrides each call the matching Dynatrace Callback hook
 * first, then the superclass method. The companion createIntent starts this activity with the flow
 * step, its arguments and the frame mode as extras.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dynatrace.android.callback.Callback

class ActivityFlowNotTranslucent : ActivityFlow() {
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

        companion object NotTranslucentIntentFactory {
            /**
             * All arguments here are non-null, and no showOnLock extra is written, so Intents from
             * this factory never carry that key. The key names must match the ones the receiving
             * side reads.
             */
            fun createIntent(
                context: Context, flowId: StepFactory.FlowStep, flowArgs: Bundle,
                frameMode: FrameFlowFragment.FrameMode
            ): Intent {
                val intent = Intent(context, ActivityFlowNotTranslucent::class.java)

                intent.putExtra("flowStep", flowId)
                intent.putExtra("flowArgs", flowArgs)
                intent.putExtra("frameMode", frameMode)
                return intent
            }


    }
}

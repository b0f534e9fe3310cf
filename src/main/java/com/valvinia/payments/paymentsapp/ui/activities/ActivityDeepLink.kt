/*
 * Forwards the launching intent's data URI to a new ActivityPreSplash, then closes this activity
 * and those below it in the task, with no transition animation.
 */
package com.valvinia.payments.paymentsapp.ui.activities

import android.content.Intent
import android.os.Bundle
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity

class ActivityDeepLink: BaseFlowActivity() {
    override fun onSessionReady(savedInstanceState: Bundle?) {
        val newIntent = Intent(this@ActivityDeepLink, ActivityPreSplash::class.java)
        if(intent != null) {
            newIntent.data = intent.data
        }

        startActivityForResult(newIntent, 0)
        finishAffinity()
        overridePendingTransition(0,0)
    }

    override fun isSessionRequired(): Boolean {
        return false
    }
}

/*
 * Hosts one settings fragment under a toolbar, choosing the fragment from the "screen" extra and
 * the title from the "title" extra. The toolbar's spacer is sized to the status bar height. Close
 * finishes with RESULT_OK. Back goes through onBackPressed and then applies a swipe animation.
 */
package com.valvinia.payments.paymentsapp.ui.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.BaseFragment
import com.valvinia.payments.paymentsapp.ui.fragments.AboutFragment
import com.valvinia.payments.paymentsapp.ui.fragments.FaqFragment

class ActivitySettingsWrapper : BaseFlowActivity() {

    companion object {}

    override fun onSessionReady(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_settings_wrapper)

        setupToolbar()

        loadScreenFragment()
    }

    private fun setupToolbar() {
        // Sizing the spacer to the status bar height keeps the toolbar content below the status
        // bar.
        findViewById<View>(ViewIds.statusBarSpacer).layoutParams.height = TransitionUtils.getStatusBarHeight(resources)

        findViewById<BnhpTextView>(ViewIds.settingsWrapperTitle).text = intent.getStringExtra("title")

        findViewById<ImageButton>(ViewIds.settingsWrapperCloseButton).setOnClickListener { onCloseClick(it) }

        findViewById<ImageButton>(ViewIds.settingsWrapperBackButton).setOnClickListener {onBackClick(it) }
    }

    private fun onCloseClick(v: View) {
        finishWithSuccess()
    }

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onBackClick(v: View) {
        navigateBack()
    }

    private fun navigateBack() {
        onBackPressed()

        // Called after onBackPressed so the swipe animation replaces the default one for the
        // finishing transition.
        overridePendingTransition(R.anim.swipe_in_from_right, R.anim.swipe_out_to_left)
    }

    private fun loadScreenFragment() {
        val className = intent.getStringExtra("screen")

        // The extra is compared to simple class names: "FaqFragment" gives FaqFragment, while a
        // missing or unknown value gives null.
        val fragment: BaseFragment? = when {
            className == FaqFragment::class.java.simpleName -> FaqFragment()
            className ==  AboutFragment::class.java.simpleName -> AboutFragment()
            else -> null
        }

        // When no fragment matched, nothing is committed and the holder stays empty.
        fragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.activitySettingsWrapperFragmentHolder,fragment).commit()
        }
    }
}

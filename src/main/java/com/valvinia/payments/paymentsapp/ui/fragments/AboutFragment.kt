package com.valvinia.payments.paymentsapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.BaseFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * The about screen as ActivitySettingsWrapper hosts it (the wrapper draws the title and the close
 * and back buttons): the app's version and the support center's details.
 */
class AboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        view.findViewById<BnhpTextView>(ViewIds.aboutVersion).text = context.getString(R.string.version_title) +
                ' ' + context.packageManager.getPackageInfo(context.packageName, 0).versionName
        view.findViewById<BnhpTextView>(ViewIds.aboutSupportCenterDetails).text =
            StaticFileStore.getMutual().appTexts.supportCenterDetails
    }
}

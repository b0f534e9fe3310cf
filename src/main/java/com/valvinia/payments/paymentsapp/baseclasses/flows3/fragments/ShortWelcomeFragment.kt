/*
 * Shows a short welcome page of four bullets and records that onboarding was shown when the user
 * continues. createView inflates the layout and reads the bullets from StaticFileStore.
 * onContentViewReady then fills the bullet texts, wires the continue button and builds a single
 * spoken description for the container. Continuing writes a preference counter and submits
 * CONTINUE to the flow with no data.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.staticfile.WelcomeBullets
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * A short welcome page that shows the welcome bullets and a continue button.
 */
class ShortWelcomeFragment: FrameFlowFragment() {

    companion object {}

    /**
     * Read in createView, so it is filled before onContentViewReady uses it.
     */
    private var welcomeBullets: List<WelcomeBullets>? = null
    override fun onBindStep(fragmentView: View, data: Any?) { }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_short_welcome, container, false)
        welcomeBullets = StaticFileStore.mutual.shortWelcomeBullets
        return view
    }

    override fun onRootViewReady(fragmentView: View) {
    }


    override fun onContentViewReady(view: View) {

        // set texts:
        welcomeBullets?.let {
            // Indexes 0 to 3 are read directly, so a list with fewer than four entries throws an
            // IndexOutOfBoundsException; a null list leaves the layout's own texts in place.
            requireView().findViewById<BnhpTextView>(ViewIds.firstBulletTitle).text = it[0].title
            requireView().findViewById<BnhpTextView>(ViewIds.firstBulletText).text = it[0].text

            requireView().findViewById<BnhpTextView>(ViewIds.secondBulletTitle).text = it[1].title
            requireView().findViewById<BnhpTextView>(ViewIds.secondBulletText).text = it[1].text

            requireView().findViewById<BnhpTextView>(ViewIds.thirdBulletTitle).text = it[2].title
            requireView().findViewById<BnhpTextView>(ViewIds.fourthBulletTitle).text = it[3].title
            requireView().findViewById<BnhpTextView>(ViewIds.fourthBulletText).text = it[3].text
        }

        // The button is wired even when no bullets were loaded.
        requireView().findViewById<BnhpButton>(ViewIds.continueButton).setOnClickListener {
            saveCounterAndContinue()
        }

        //accessibility
        requireView().findViewById<ConstraintLayout>(ViewIds.welcomeContainer).contentDescription =
            StringBuilder().append(requireView().findViewById<BnhpTextView>(ViewIds.welcomeHeader).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.firstBulletTitle).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.firstBulletText).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.secondBulletTitle).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.secondBulletText).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.thirdBulletTitle).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.fourthBulletTitle).text).append(" , ")
                .append( requireView().findViewById<BnhpTextView>(ViewIds.fourthBulletText).text).toString()
        // The description joins the header and the bullet texts with " , " separators, for example
        // "Header , First title , First text , …", so a screen reader reads the whole card at
        // once. Sending the focus event then moves accessibility focus to the container.
        requireView().findViewById<ConstraintLayout>(ViewIds.welcomeContainer).sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
        )

    }

    private fun saveCounterAndContinue() {
        // Stores the fixed value 1 under the key rather than incrementing the stored value, and
        // this happens before the flow moves on.
        PreferenceStore.putInt(activity, "on_boarding_shown_counter",1)
        submitResult(NavigationAction.CONTINUE,null)
    }




    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }
}

/*
 * Lets the user edit the party's first and last name, with both fields prefilled from
 * StaticFileStore.agreementDetails. onBindStep sets up the fields and the header and binds the
 * buttons, and every later method reaches the widgets through view!!, so they may run only while
 * the view exists. Back and close end the flow with EXIT and no data. Save runs the checks in
 * validateAndSubmit and ends in one of three ways: EXIT when nothing changed, an accessible field
 * error, or CONTINUE carrying an UpdateNameInputData.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.bit.bitui.component.BnhpAutoResizeEditText
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.RoundedOutlineProvider
import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelperImpl
import com.valvinia.payments.base.utils.filter.InputFilterFactory
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.response.updatename.UpdateNameInputData
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.soltefen.mobile.Glassbox

class EditPartyNameFragment : FrameFlowFragment() {

    private fun exitFlow() {
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * The checks run in a fixed order and only the first that fails acts. An untouched pair exits
     * before the emptiness checks, so an unchanged form is never submitted. For example, if the
     * first name is kept and the last name is cleared, the pair differs and the first name is not
     * empty, so only the last-name error shows.
     */
    private fun validateAndSubmit() {
        // clear
        view!!.findViewById<BnhpTextView>(ViewIds.firstNameError).visibility = View.INVISIBLE
        view!!.findViewById<BnhpTextView>(ViewIds.lastNameError).visibility = View.INVISIBLE
        // validate
        val firstNameValue = StaticFileStore.agreementDetails.partyFirstName
        val chosenFirstName = view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.firstNameField).text!!.toString()
        // This is exact string equality, so adding a trailing space counts as a change and leads
        // to a submit.
        if (firstNameValue == chosenFirstName &&
            StaticFileStore.agreementDetails.partyLastName == view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.lastNameField).text!!.toString()) {
            exitFlow()
        } else if (TextUtils.isEmpty(view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.firstNameField).text)) {
            showFieldError(view!!.findViewById(ViewIds.firstNameError))
        } else if (TextUtils.isEmpty(view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.lastNameField).text)) {
            showFieldError(view!!.findViewById(ViewIds.lastNameError))
        } else {
            submitName()
        }
    }

    /**
     * Shows the error, reads its text aloud to accessibility services and then moves accessibility
     * focus onto it through the helper.
     */
    private fun showFieldError(errorView: BnhpTextView) {
        errorView.visibility = View.VISIBLE
        errorView.announceForAccessibility(errorView.text)
        AccessibilityFocusHelperImpl().also { helper ->
            helper.setTarget(errorView)
            helper.start()
        }
    }

    private fun bindClickListeners() {
        view!!.findViewById<ImageView>(ViewIds.closeButton).setOnClickListener(this::onCloseClicked)
        view!!.findViewById<BnhpButton>(ViewIds.saveButton).setOnClickListener(this::onSaveClicked)
    }

    private fun markSensitiveFields() {
        Glassbox.setViewAsSensitive(view?.findViewById(ViewIds.lastNameField))
        Glassbox.setViewAsSensitive(view?.findViewById(ViewIds.firstNameField))
    }

    private fun submitName() {
        // Both values are sent as typed, without trimming; by this point the checks have already
        // passed, so neither is empty.
        val inputData = UpdateNameInputData(
            view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.firstNameField).text.toString(),
            view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.lastNameField).text.toString()
        )
        submitResult(NavigationAction.CONTINUE, inputData)
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    override fun onBindStep(fragmentView: View, data: Any?) {
        // set input fields limits
        view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.lastNameField).filters = arrayOf(InputFilterFactory.create(20))
        view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.firstNameField).filters = arrayOf(InputFilterFactory.create(20))

        // setup data
        view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.lastNameField).setText(StaticFileStore.agreementDetails.partyLastName)
        view!!.findViewById<BnhpAutoResizeEditText>(ViewIds.firstNameField).setText(StaticFileStore.agreementDetails.partyFirstName)

        // input text field round corners
        view!!.findViewById<View>(ViewIds.inputContainer).outlineProvider = RoundedOutlineProvider(0.5f, 6.0f)

        // header: hide the clear icon and exit on back
        val clearContainer = view?.findViewById<View>(ViewIds.clearContainer)
        // The header's clear icon is hidden here, and its back button leads to the same exit as
        // the close button.
        clearContainer?.findViewById<ImageButton>(ViewIds.clearIcon)?.visibility = View.GONE
        clearContainer?.findViewById<ImageButton>(ViewIds.backButton)?.setOnClickListener(this::onBackClicked)

        bindClickListeners()

        markSensitiveFields()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_settings_edit_username, container, false)
    }

    override fun onRootViewReady(fragmentView: View) { }

    private fun onBackClicked(unused: View) {
        exitFlow()
    }

    private fun onCloseClicked(unused: View) {
        exitFlow()
    }

    private fun onSaveClicked(unused: View) {
        validateAndSubmit()
    }
}

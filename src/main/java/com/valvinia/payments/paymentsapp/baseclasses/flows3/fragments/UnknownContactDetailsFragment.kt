package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.valvinia.payments.contactsloader.models.ContactPhone
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

/**
 * Completes a typed number that is not in the contacts: the user names the recipient, and the step
 * continues with a contact of that name and number. A blank name is refused (the button does
 * nothing until a name is typed).
 */
class UnknownContactDetailsFragment : FrameFlowFragment() {

    companion object {
        private const val NUMBER_KEY = "unknown_contact_number"

        @JvmStatic
        fun newInstance(number: String?): UnknownContactDetailsFragment =
            UnknownContactDetailsFragment().apply {
                arguments = Bundle().apply { putString(NUMBER_KEY, number) }
            }
    }

    private val number: String
        get() = arguments?.getString(NUMBER_KEY).orEmpty()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_unknown_contact_details, container, false)

    override fun onRootViewReady(rootView: View) {}

    override fun onBindStep(rootView: View, data: Any?) {
        requireView().findViewById<TextView>(R.id.unknown_contact_number).text = number
        requireView().findViewById<Button>(R.id.unknown_contact_continue).setOnClickListener { onContinueClick() }
    }

    private fun onContinueClick() {
        val name = requireView().findViewById<EditText>(R.id.unknown_contact_first_name).text.toString().trim()
        if (name.isNotEmpty()) {
            submitResult(NavigationAction.CONTINUE, ContactPhone(name, number))
        }
    }

    override fun getDefaultBackground() = R.drawable.gradient_send_for_what_background
}

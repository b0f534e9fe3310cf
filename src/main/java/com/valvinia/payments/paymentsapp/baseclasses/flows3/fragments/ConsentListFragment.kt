package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpExpandableView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.customui.ConsentListAdapter
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentDetailsResponse
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class ConsentListFragment : FrameFlowFragment() {

    override fun onBindStep(fragmentView: View?, data: Any?) {
        view?.findViewById<ImageButton>(ViewIds.consentsBackButton)!!.setOnClickListener {
            onContinueClick(
                it
            )
        }
        // The container is emptied on every bind, so rebinding the step rebuilds the list instead
        // of appending duplicate rows.
        view?.findViewById<LinearLayout>(ViewIds.consentsContainer)!!.removeAllViewsInLayout()
        // Null or an empty list leaves the container empty; any non-empty data must be an
        // ArrayList of ConsentDetailsResponse or the casts throw.
        if (data != null && (data as ArrayList<*>).isNotEmpty()) {
            populateConsents(data as List<ConsentDetailsResponse>)
        }
    }

    override fun onRootViewReady(fragmentView: View?) {
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_consents_list, container, false)
    }

    override fun getDefaultBackground(): Int = R.drawable.light_dark_blue_gradient

    private fun onContinueClick(view: View) {
        // Back reports CONTINUE with a null result, which is how the flow tells "go back" apart
        // from a delete, whose result is the consent serial id.
        submitResult(NavigationAction.CONTINUE, null)
    }

    private fun populateConsents(data: List<ConsentDetailsResponse>) {
        context?.let { context ->
            data.iterator().forEach {
                // Each consent gets its own expandable view and adapter, so every row's delete
                // listener holds its own consent.
                val consentItem = BnhpExpandableView(context)
                val adapter = ConsentListAdapter(context)
                adapter.bindData(it)
                adapter.setListener(object : ConsentListAdapter.ConsentActionListener {
                    override fun onConsentSelected(consent: ConsentDetailsResponse) {
                        val dialog = DialogFactory.createOrangePinkDialog(
                            context,
                            StaticFileStore.getMutual().getErrorWithTitleForCode(1131).title,
                            StaticFileStore.getMutual().getErrorWithTitleForCode(1131).content.replace("\$\$\$", consent.clientBusinessName ?: "", false),
                            DialogButton(
                                R.layout.dialog_colorful_alpha_button,
                                getString(R.string.delete_consent_dialog_message_button_decline),
                                this::onDeclineDeleteClick
                            ),
                            DialogButton(
                                R.layout.dialog_colorful_alpha_button,
                                getString(R.string.delete_consent_dialog_message_button_confirm),
                                { di: DialogInterface, i: Int -> onConfirmDeleteClick(this@ConsentListFragment, consent, di, i) }
                            ),
                            false
                        )
                        dialog.show()
                    }

                    fun onDeclineDeleteClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }

                    fun onConfirmDeleteClick(fragment: ConsentListFragment, consent: ConsentDetailsResponse, di: DialogInterface, i: Int) {
                        di.dismiss()
                        // Confirming leaves this step with the consent's serial id as its result;
                        // the delete itself is left to whatever handles that result.
                        fragment.submitResult(NavigationAction.CONTINUE, consent.consentSerialId)
                    }
                })
                consentItem.setAdapter(adapter)
                view?.findViewById<LinearLayout>(ViewIds.consentsContainer)!!.addView(consentItem, -1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // A 1dp divider follows every row, the last one included.
                view?.findViewById<LinearLayout>(ViewIds.consentsContainer)!!.addView(View.inflate(context, R.layout.divider, null), -1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSystem(1)))
            }
        }
    }
}

package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * What blocking the card means (the disclosure for the chosen reason) and where and when the new
 * card will come, from the block request's answer; the button continues to the PIN.
 */
class ProperDisclosureFragment : FrameFlowFragment() {

    class DisclosureContent(
        val title: String?,
        val subTitle: String?,
        val bulletsTitle: String?,
        val bullets: List<String>?,
        val bottomText: String?,
        val buttonText: String?
    )

    class ProperDisclosuresData(
        val deliveryAddress: String?,
        val deliveryDaysNumber: Int?,
        val newCardIssuingCommissionAmount: Int?,
        val phoneNumber: String?,
        val phoneNumberPrefix: String?
    )

    enum class ContinueAction { CONTINUE }

    companion object {
        private const val TYPE = "cancellation_type"

        @JvmStatic
        fun newInstance(type: CancellationType) = ProperDisclosureFragment().apply {
            arguments = Bundle().apply { putSerializable(TYPE, type) }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_proper_disclosure, container, false)

    override fun onRootViewReady(rootView: View) {}

    override fun onBindStep(rootView: View, data: Any?) {
        val type = arguments?.getSerializable(TYPE) as? CancellationType ?: CancellationType.DEFECT
        val suffix = StaticFileStore.getAgreementDetails().bitcardSuffix.orEmpty()
        val content = CancellationType.buildContent(requireContext(), type, suffix)
        with(requireView()) {
            findViewById<TextView>(R.id.proper_disclosure_title).text = content.title
            findViewById<TextView>(R.id.proper_disclosure_sub_title).text = content.subTitle
            findViewById<TextView>(R.id.proper_disclosure_bullets_title).text = content.bulletsTitle
            findViewById<TextView>(R.id.proper_disclosure_bullets).text = content.bullets?.joinToString("\n") { "• $it" }
            findViewById<TextView>(R.id.proper_disclosure_bottom_text).text = content.bottomText
            (data as? ProperDisclosuresData)?.let { delivery ->
                findViewById<TextView>(R.id.proper_disclosure_delivery).text =
                    listOfNotNull(delivery.deliveryAddress, delivery.deliveryDaysNumber?.toString()).joinToString(" · ")
            }
            findViewById<Button>(R.id.proper_disclosure_next).apply {
                text = content.buttonText
                setOnClickListener { submitResult(NavigationAction.CONTINUE, ContinueAction.CONTINUE) }
            }
        }
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha
}

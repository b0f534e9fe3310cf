package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

/**
 * Shown before a card is added for a business payment (AddCreditCardFlow's ExplanationStep): the
 * business, its image and the amount to pay. Continue leaves the step; the flow then asks for the
 * password and the card.
 */
class ExplanationFragment : FrameFlowFragment() {

    companion object factory {
        fun newInstance(businessName: String?, amount: Float?, imageUrl: String?): ExplanationFragment =
            ExplanationFragment().apply {
                arguments = Bundle().apply {
                    putString("businessName", businessName)
                    amount?.let { putFloat("amount", it) }
                    putString("imageUrl", imageUrl)
                }
            }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_credit_card_explanation, container, false)

    override fun onRootViewReady(rootView: View?) {}

    override fun onBindStep(rootView: View?, data: Any?) {
        val args = arguments ?: Bundle.EMPTY
        requireView().findViewById<TextView>(R.id.explanation_business_name).text = args.getString("businessName")
        if (args.containsKey("amount")) {
            requireView().findViewById<TextView>(R.id.explanation_amount).text =
                getString(R.string.nis_symbol) + String.format("%.2f", args.getFloat("amount"))
        }
        val imageUrl = args.getString("imageUrl")
        if (!imageUrl.isNullOrEmpty()) {
            Picasso.get().load(imageUrl).error(R.drawable.ic_bitcom_default)
                .into(requireView().findViewById<ImageView>(R.id.explanation_business_image))
        }
        requireView().findViewById<Button>(R.id.explanation_continue).setOnClickListener {
            submitResult(NavigationAction.CONTINUE, Any())
        }
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha
}

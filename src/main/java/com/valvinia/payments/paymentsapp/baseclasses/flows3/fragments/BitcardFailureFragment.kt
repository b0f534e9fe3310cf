/*
 * Shows a failure screen for a card order and sends the user's choice back to the flow. The
 * failure type is stored by create; when the content view is ready,
 * BitCardFailure.buildFailureInfo turns it into a layout model whose texts, image and icon
 * visibility are bound to the views, and then the click handlers are attached. Both close controls
 * submit EXIT and the back icon submits BACK, each with NavigationAction.CONTINUE.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class BitcardFailureFragment: FrameFlowFragment() {
    /**
     * Passed as the result of submitResult so the flow can tell closing apart from going back,
     * since both use NavigationAction.CONTINUE.
     */
    enum class BitcardFailureAction {
        EXIT,
        BACK
    }

    companion object {
        /**
         * This is the only place mFailureType is set; a fragment built with the plain constructor
         * reaches onContentViewReady with it unset, and the lateinit read throws.
         */
        fun create(failureCode: BitCardFailure) = BitcardFailureFragment().apply {
            this.mFailureType = failureCode
        }
    }

    private lateinit var mFailureType: BitCardFailure

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_order_bitcard_fail, container, false)

    override fun onContentViewReady(view: View?) {
        bindFailureLayout(BitCardFailure.buildFailureInfo(activityFlow, context, mFailureType))
        setupClickListeners()
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
    }

    override fun onRootViewReady(fragmentView: View?) {
    }

    private fun onExitRequested() {
        submitResult(NavigationAction.CONTINUE, BitcardFailureAction.EXIT)
    }

    private fun bindFailureLayout(bitcardFailureLayoutData: BitcardFailureLayoutDataModel) {
        requireView().findViewById<BnhpTextView>(ViewIds.failureHeaderText).text = getString(bitcardFailureLayoutData.header)
        requireView().findViewById<BnhpTextView>(ViewIds.failureSubHeaderText).text = getString(bitcardFailureLayoutData.subHeader)
        requireView().findViewById<ImageView>(ViewIds.failureImage).setImageResource(bitcardFailureLayoutData.image)
        requireView().findViewById<BnhpButton>(ViewIds.closeButton).text = getString(bitcardFailureLayoutData.closeBtnText)
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space; with the model
        // defaults the X shows and back stays hidden.
        requireView().findViewById<ImageView>(ViewIds.closeXButton).visibility = if (bitcardFailureLayoutData.toShowX) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(ViewIds.backButton).visibility = if(bitcardFailureLayoutData.toShowBack) View.VISIBLE else View.GONE
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.closeXButton).setOnClickListener(this::onCloseClick)
        // The X icon and the text button both go through onExitRequested, so the two always give
        // the same EXIT result.
        requireView().findViewById<BnhpButton>(ViewIds.closeButton).setOnClickListener(this::onSecondaryCloseClick)
        requireView().findViewById<ImageView>(ViewIds.backButton).setOnClickListener(this::onBackClick)
    }

    private fun onCloseClick(view: View) {
        onExitRequested()
    }

    private fun onSecondaryCloseClick(view: View) {
        onExitRequested()
    }

    private fun onBackClick(view: View) {
        submitResult(NavigationAction.CONTINUE, BitcardFailureAction.BACK)
    }

    /**
     * Each Int is a resource id: header, subHeader and closeBtnText go through getString and image
     * through setImageResource, so a number that is not a valid resource id fails when the layout
     * is bound.
     */
    data class BitcardFailureLayoutDataModel(
            val header: Int,
            val subHeader: Int,
            val image: Int,
            val closeBtnText: Int,
            val toShowX: Boolean = true,
            val toShowBack: Boolean = false
    )
}

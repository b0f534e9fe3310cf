/*
 * Shows an empty-state screen within a flow. create stores an EmptyStateDataModel in the
 * fragment's arguments, createView inflates the layout, and onContentViewReady reads the model
 * back to fill the two texts and the image. The background is a fixed gradient, and the step binds
 * no data.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

/**
 * Shows a title, subtitle and image from the EmptyStateDataModel passed through create; without
 * arguments the layout's own content stays.
 */
class EmptyStateFragment : FrameFlowFragment() {

    override fun onRootViewReady(fragmentView: View?) {

    }

    override fun onContentViewReady(view: View?) {
        super.onContentViewReady(view)
        // Without arguments or without a stored model, nothing is changed, so the texts and image
        // defined in fragment_empty_state stay as they are.
        arguments?.let { args ->
            val emptyMessage: EmptyStateDataModel? = args.getParcelable("empty_state_data_model")
            emptyMessage?.let { model ->
                val topText: TextView? = view?.findViewById<BnhpTextView>(R.id.top_text)
                topText?.text = model.title
                val bottomText: TextView? = view?.findViewById<BnhpTextView>(R.id.bottom_text)
                bottomText?.text = model.subTitle
                // The image value is converted to Int and used as a drawable id, except -1. For
                // example, an image of -1 gives null, so setImageDrawable(null) clears the
                // layout's image instead of keeping it.
                view?.findViewById<ImageView>(R.id.image)?.setImageDrawable(
                    model.image?.toInt()?.takeIf { it != -1 }?.let { context?.getDrawable(it)}
                )
            }
        }
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.light_dark_blue_gradient
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
    }

    override fun createView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_empty_state, parent, false)
    }

    companion object Factory {
        /**
         * The model is put in a Bundle as arguments, so the fragment can read it after being
         * recreated.
         */
        fun create(dataModel: EmptyStateDataModel) : EmptyStateFragment {
            return EmptyStateFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("empty_state_data_model", dataModel)
                }
            }
        }
    }
}

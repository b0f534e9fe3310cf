/*
 * Shows a fixed screen from its layout whose exit view ends the step. It does so with a CONTINUE
 * navigation carrying CardAction.EXIT as result data, not with an EXIT navigation. Texts and
 * background come from the layout and a fixed gradient, and no step data is bound.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment

class YouHaveBitcardFragment : FrameFlowFragment() {

    companion object Factory {
        fun create() : YouHaveBitcardFragment {
            return YouHaveBitcardFragment()
        }
    }

    /**
     * Result value handed to the flow, not a navigation action. EXIT is its only constant.
     */
    enum class CardAction {
        EXIT
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?,savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_you_have_bitcard, parent, false)
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
    }

    override fun onRootViewReady(fragmentView: View?) {
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    override fun onContentViewReady(view: View?) {
            // The layout must contain ViewIds.exitButton as a LinearLayout. Otherwise the
            // unchecked cast in viewOf throws when the content view becomes ready.
            viewOf<LinearLayout>(ViewIds.exitButton).setOnClickListener {
            onCardClicked(it)
        }
    }

    private fun onCardClicked(view: View){
        submitResult(NavigationAction.CONTINUE, CardAction.EXIT)
    }

    /**
     * Returns null until the fragment's view exists, so lookups only work after the view is
     * created.
     */
    private fun findView(id: Int): View? {
        return view?.findViewById<View>(id)
    }

    /**
     * The reified type allows a direct cast to T. A missing view gives null, and casting null to
     * the non-null type throws.
     */
    private inline fun <reified T: View> viewOf(id: Int): T {
            return findView(id) as T
    }
}

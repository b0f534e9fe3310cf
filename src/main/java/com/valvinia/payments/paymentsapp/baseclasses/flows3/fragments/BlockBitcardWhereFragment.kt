/*
 * Asks whether the card disappeared abroad and passes the answer on to the flow. createInstance
 * sets cardState, which createView uses to pick the title before wiring the three click listeners.
 * Tapping either option sets disappearedAbroad, enables the continue button at full opacity, and
 * moves the white border to the chosen circle. Tapping continue submits a CONTINUE result carrying
 * the flag as it stands at that moment.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import de.hdodenhof.circleimageview.CircleImageView

class BlockBitcardWhereFragment : FrameFlowFragment() {
    /**
     * Starts as false; only the two option handlers change it.
     */
    private var disappearedAbroad = false
    /**
     * Must be set through createInstance before createView runs, because setupTitle reads it.
     */
    private lateinit var cardState: CardState

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_block_bitcard_where, container, false)
            .apply {
                setupTitle(this)
                setupListeners(this)
            }
    }

    override fun onBindStep(fragmentView: View, data: Any?) = Unit

    override fun onRootViewReady(fragmentView: View) = Unit

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    // Helper functions

    private fun onContinueClicked(view: View) {
        // Reads disappearedAbroad at tap time, so the last option tapped decides the submitted
        // value.
        submitResult(
            NavigationAction.CONTINUE, BlockBitcardWhereResult(
                action = BlockBitcardWhereAction.CONTINUE,
                disappearedAbroad = disappearedAbroad
            )
        )
    }

    /**
     * Enables continue and restores full opacity, then swaps the borders so only the not-abroad
     * circle is white.
     */
    private fun selectNotAbroad(root: View) {
        disappearedAbroad = false
        root.findViewById<BnhpButton>(ViewIds.whereContinueButton).isEnabled = true
        root.findViewById<BnhpButton>(ViewIds.whereContinueButton).alpha = 1F
        root.findViewById<CircleImageView>(ViewIds.notAbroadOption).setBorderColor(Color.WHITE)
        root.findViewById<CircleImageView>(ViewIds.abroadOption).setBorderColor(Color.TRANSPARENT)
    }

    /**
     * Mirrors selectNotAbroad: it sets the flag to true and gives the white border to the abroad
     * circle instead.
     */
    private fun selectAbroad(root: View) {
        disappearedAbroad = true
        root.findViewById<BnhpButton>(ViewIds.whereContinueButton).isEnabled = true
        root.findViewById<BnhpButton>(ViewIds.whereContinueButton).alpha = 1F
        root.findViewById<CircleImageView>(ViewIds.abroadOption).setBorderColor(Color.WHITE)
        root.findViewById<CircleImageView>(ViewIds.notAbroadOption).setBorderColor(Color.TRANSPARENT)
    }

    private fun setupListeners(root: View) {
        root.findViewById<BnhpButton>(ViewIds.whereContinueButton).setOnClickListener {
            onContinueClicked(root)
        }

        root.findViewById<CircleImageView>(ViewIds.notAbroadOption).setOnClickListener {
            selectNotAbroad(root)
        }

        root.findViewById<CircleImageView>(ViewIds.abroadOption).setOnClickListener {
            selectAbroad(root)
        }
    }

    private fun setupTitle(root: View) {
        root.findViewById<BnhpTextView>(ViewIds.whereTitleText)
            .text = if (cardState == CardState.STOLEN) {
            getString(R.string.block_bitcard_where_stolen_title)
        } else {
            getString(R.string.block_bitcard_where_lost_title)
        }
    }

    companion object {
        fun createInstance(state: CardState): BlockBitcardWhereFragment {
            return BlockBitcardWhereFragment().apply {
                cardState = state
            }
        }
    }

    enum class BlockBitcardWhereAction {
        CONTINUE
    }

    /**
     * This enum is a separate type from BlockBitcardWhenFragment.CardState, with its values in a
     * different order. A value of one cannot be passed where the other is expected.
     */
    enum class CardState {
        DEFECT, LOST, STOLEN
    }

    data class BlockBitcardWhereResult(
        val action: BlockBitcardWhereAction,
        val disappearedAbroad: Boolean
    )
}

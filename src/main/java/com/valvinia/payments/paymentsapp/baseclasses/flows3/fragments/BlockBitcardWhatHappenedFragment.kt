/*
 * Asks why a card is being blocked, offering three tappable circle images for defect, stolen and
 * lost. createView inflates the layout, adds one bullet row per configured string and wires the
 * click listeners. Each selection handler stores the reason, enables the continue button at full
 * opacity and gives only the chosen circle a white border. Continue then submits CONTINUE with a
 * data model that carries the stored reason.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import de.hdodenhof.circleimageview.CircleImageView

class BlockBitcardWhatHappenedFragment : FrameFlowFragment() {
    companion object Factory {
        fun create() = BlockBitcardWhatHappenedFragment()
    }

    /**
     * Single-value action placed in the submitted model next to the reason.
     */
    enum class Action {
        CONTINUE
    }

    /**
     * Result handed to the flow by onContinueClick, pairing the action with the chosen reason.
     */
    data class BlockBitcardWhatHappenedDataModel(
        val action: Action,
        val cancellationReason: CancellationReason
    )

    enum class CancellationReason {
        DEFECT, LOST, STOLEN
    }

    /**
     * Set only by the three select handlers. Continue reads it, so a selection must come first,
     * because reading an unset lateinit throws.
     */
    private lateinit var pickedOption: CancellationReason

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root =  inflater.inflate(R.layout.fragment_block_bitcard_what_happened, container, false)
        // Bullet rows are added only when the static store has block-card strings, one row per
        // entry in beforeWeStartBullets, each with the info bullet icon.
        if (StaticFileStore.getMutual().blockBitcardStrings != null) {
            for (bullet in StaticFileStore.getMutual().blockBitcardStrings.beforeWeStartBullets) {
                // With no context, each bullet is skipped rather than inflated.
                val context = context ?: continue
                val itemBinding = LinearLayout.inflate(context, R.layout.bitcard_marketing_bullet_item, view?.findViewById<ViewGroup>(ViewIds.bulletsRoot))
                itemBinding.findViewById<BnhpTextView>(ViewIds.bulletText).setText(bullet)
                itemBinding.findViewById<BnhpImageButton>(ViewIds.bulletIcon).setImageDrawable(context.getDrawable(R.drawable.ic_bitcart_info_bullet))
                root.findViewById<LinearLayout>(ViewIds.bulletsList).addView(itemBinding)
            }
        }
        bindClickListeners(root)
        return root
    }


    private fun bindClickListeners(root: View) {
        root.findViewById<BnhpButton>(ViewIds.continueButton).setOnClickListener { onContinueClick(it) }
        root.findViewById<CircleImageView>(ViewIds.defectOption).setOnClickListener { selectDefect(root, it) }
        root.findViewById<CircleImageView>(ViewIds.stolenOption).setOnClickListener { selectStolen(root, it) }
        root.findViewById<CircleImageView>(ViewIds.lostOption).setOnClickListener { selectLost(root, it) }
    }

    /**
     * The reason is captured at click time, so the most recent selection wins.
     */
    private fun onContinueClick(it: View) {
        val action = NavigationAction.CONTINUE to BlockBitcardWhatHappenedDataModel(
            action = Action.CONTINUE,
            cancellationReason = pickedOption
        )

        submitResult(action.first, action.second)
    }

    /**
     * Each selection also resets the other two borders to transparent, which keeps exactly one
     * circle highlighted; selectStolen and selectLost follow the same pattern.
     */
    private fun selectDefect(root: View, it: View) {
        pickedOption = CancellationReason.DEFECT
        root.findViewById<BnhpButton>(ViewIds.continueButton).isEnabled = true
        root.findViewById<BnhpButton>(ViewIds.continueButton).alpha = 1f
        root.findViewById<CircleImageView>(ViewIds.defectOption).borderColor = Color.WHITE
        root.findViewById<CircleImageView>(ViewIds.stolenOption).borderColor = Color.TRANSPARENT
        root.findViewById<CircleImageView>(ViewIds.lostOption).borderColor = Color.TRANSPARENT
    }

    private fun selectStolen(root: View, it: View) {
        pickedOption = CancellationReason.STOLEN
        root.findViewById<BnhpButton>(ViewIds.continueButton).isEnabled = true
        root.findViewById<BnhpButton>(ViewIds.continueButton).alpha = 1f
        root.findViewById<CircleImageView>(ViewIds.stolenOption).borderColor = Color.WHITE
        root.findViewById<CircleImageView>(ViewIds.defectOption).borderColor = Color.TRANSPARENT
        root.findViewById<CircleImageView>(ViewIds.lostOption).borderColor = Color.TRANSPARENT
    }

    private fun selectLost(root: View, it: View) {
        pickedOption = CancellationReason.LOST
        root.findViewById<BnhpButton>(ViewIds.continueButton).isEnabled = true
        root.findViewById<BnhpButton>(ViewIds.continueButton).alpha = 1f
        root.findViewById<CircleImageView>(ViewIds.lostOption).borderColor = Color.WHITE
        root.findViewById<CircleImageView>(ViewIds.defectOption).borderColor = Color.TRANSPARENT
        root.findViewById<CircleImageView>(ViewIds.stolenOption).borderColor = Color.TRANSPARENT
    }
    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    /**
     * Binding and root-ready steps do nothing here; all setup happens in createView.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {}

    override fun onRootViewReady(fragmentView: View?) {}

}

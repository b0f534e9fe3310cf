/*
 * Drives a two-card chooser between private and business usage in an adapter row and reports the
 * pick to the item's action listener. Each bind cancels timers left by an earlier bind, rewrites
 * the accessibility text, clears both cards and only then attaches click listeners. A tap animates
 * the chosen card's border, checks its radio, posts the report at 500 ms on that card and posts a
 * full reset at 600 ms on the row. As a result, the cards return to their unselected look about
 * 100 ms after the choice is reported.
 */
package com.valvinia.payments.paymentsapp.birthday

import android.view.View
import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.RadioOptionBinding
import com.valvinia.payments.paymentsapp.binding.SelectUsageViewHolderBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.ui.views.BitRadioButton
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations

class UsageViewHolder(override val binding: SelectUsageViewHolderBinding) : GenericAdapter.ViewHolder(binding) {

    /**
     * The report is posted on whichever card was tapped, and which card that was is not recorded,
     * so cancelPending removes it from both cards.
     */
    private var pendingReport: Runnable? = null
    private var pendingReset: Runnable? = null

    override fun bind(item: AdapterItem?, onItemAction: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)?) {
        super.bind(item, onItemAction)
        cancelPending()
        updateContentDescriptions()
        // This must run before the listeners below are set, because resetSelections also detaches
        // both cards' click listeners.
        resetSelections()

        // If the payload is missing or is not an ActionListener, no listeners are attached and
        // both cards ignore taps.
        val actionListener = payload as? OnboardingField.ActionListener

        actionListener?.let { listener ->
            binding.privateUsage.cardLayout.setOnClickListener { onPrivateUsageClick(listener, it) }
            binding.businessUsage.cardLayout.setOnClickListener { onBusinessUsageClick(listener, it) }
        }
    }

    /**
     * Stops runnables from a previous selection, so a rebound row neither reports a stale choice
     * nor resets the new item's look afterwards.
     */
    private fun cancelPending() {
        pendingReport?.let {
            binding.privateUsage.cardLayout.removeCallbacks(it)
            binding.businessUsage.cardLayout.removeCallbacks(it)
        }
        pendingReset?.let { itemView.removeCallbacks(it) }
        pendingReport = null
        pendingReset = null
    }

    private fun updateContentDescriptions() {
        val app = PaymentsApp.getInstance()
        val totalOptions = 3

        // Each card's spoken label is the position template filled with its index, the option
        // count and the option title, followed by the text shown in its title view.
        binding.privateUsage.cardLayout.contentDescription = app.getString(
            R.string.button_position,
            1,
            totalOptions,
            app.getString(R.string.private_usage_title)
        ) + "  ${binding.privateUsage.titleView.text}"
        binding.businessUsage.cardLayout.contentDescription = app.getString(
            R.string.button_position,
            2,
            totalOptions,
            app.getString(R.string.business_usage_title)
        ) + " ${binding.businessUsage.titleView.text}"
    }

    private fun onPrivateUsageClick(listener: OnboardingField.ActionListener, v: View) {
        selectUsage(listener, binding.privateUsage, UserDetailsResponse.ApplicationUsage.PRIVATE)
    }

    private fun onBusinessUsageClick(listener: OnboardingField.ActionListener, v: View) {
        selectUsage(listener, binding.businessUsage, UserDetailsResponse.ApplicationUsage.BUSINESS)
    }

    private fun selectUsage(
        listener: OnboardingField.ActionListener,
        usageLayout: RadioOptionBinding,
        usage: UserDetailsResponse.ApplicationUsage
    ) {
        // If the selected-border drawable cannot be loaded, the card keeps its background, but the
        // choice is still reported.
        ContextCompat.getDrawable(
            usageLayout.cardLayout.context,
            R.drawable.nabat_411_selected_gender_border
        )?.let { selectedBackground ->
            ViewAnimations.setBackgroundAnimated(
                usageLayout.cardLayout,
                selectedBackground
            )
        }

        // Report the choice once the selected border has been shown
        pendingReport = Runnable {
            listener.onAppUsageSelected(
                usageLayout.cardLayout,
                usage
            )
        }.also { usageLayout.cardLayout.postDelayed(it, 500) }

        // Clears both radios and detaches both card listeners, so further taps are ignored until
        // the next bind; the posted report still fires.
        resetSelections()
        usageLayout.radioButton.isChecked = !usageLayout.radioButton.isChecked

        // Restore the unselected look shortly after the choice was reported
        pendingReset = Runnable {
            resetSelectionsDelayed()
        }.also { itemView.postDelayed(it, 600) }
    }

    /**
     * The radio buttons are made non-clickable so that only the cards take input, and the radios
     * are unchecked through a ViewIds.RADIO_BUTTON lookup inside each card.
     */
    private fun resetSelections() {
        binding.privateUsage.radioButton.isClickable = false
        binding.businessUsage.radioButton.isClickable = false
        binding.privateUsage.cardLayout.setOnClickListener(null)
        binding.privateUsage.cardLayout.findViewById<BitRadioButton>(ViewIds.RADIO_BUTTON).isChecked = false
        binding.businessUsage.cardLayout.setOnClickListener(null)
        binding.businessUsage.cardLayout.findViewById<BitRadioButton>(ViewIds.RADIO_BUTTON).isChecked = false
    }

    private fun resetSelectionsDelayed() {
        val notSelectedBackground = ContextCompat.getDrawable(
            itemView.context,
            R.drawable.nabat_411_not_selected_gender_border
        )

        // Each card gets its own drawable instance, so a state change on one does not show on the other.
        notSelectedBackground?.let { background ->
            binding.privateUsage.cardLayout.background = background
            // When the drawable has no constant state, both cards fall back to sharing the one
            // instance.
            binding.businessUsage.cardLayout.background = background.constantState?.newDrawable() ?: background
        }

        resetSelections()
    }
}

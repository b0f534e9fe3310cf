/*
 * Binds a two-option gender picker in the generic adapter: each option announces its position for
 * accessibility, and a tap highlights that option, reports the choice to the
 * OnboardingField.ActionListener carried as the holder's payload, and then resets both options.
 * The steps are ordered in time. The tap disables both options at once, the listener is called 500
 * ms later, and both backgrounds revert at 600 ms, so the highlight is visible before the report
 * and is cleared right after it. The options stay unclickable until bind runs again.
 */
package com.valvinia.payments.paymentsapp.birthday

import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.binding.GenderSelectViewHolderBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations

class GenderViewHolder(override val binding: GenderSelectViewHolderBinding) :
    GenericAdapter.ViewHolder(binding) {

    override fun bind(item: AdapterItem?, onClick: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)?) {
        super.bind(item, onClick)

        setContentDescriptions()

        // Without an ActionListener payload no click handlers are set, so the options only get
        // their content descriptions.
        val actionListener = payload as? OnboardingField.ActionListener ?: return
        binding.maleLayout.setOnClickListener { view ->
            val selectedBackground =
                ContextCompat.getDrawable(binding.maleLayout.context, R.drawable.nabat_411_selected_gender_border)
            selectedBackground?.let {
                ViewAnimations.setBackgroundAnimated(binding.maleLayout, it)
            }
            // The 500 ms delay lets the animated border show before the listener moves on; the
            // listener receives the tapped view and the chosen value.
            binding.maleLayout.postDelayed({ actionListener.onGenderSelected(binding.maleLayout, UserDetailsResponse.GenderParty.MALE) }, 500)
            // Removing both listeners right away makes any second tap on either option do nothing,
            // so only one selection is reported per bind.
            clearClickListeners()
            itemView.postDelayed({ resetGenderSelection() }, 600)
        }
        binding.femaleLayout.setOnClickListener { view ->
            val selectedBackground =
                ContextCompat.getDrawable(binding.femaleLayout.context, R.drawable.nabat_411_selected_gender_border)
            selectedBackground?.let {
                ViewAnimations.setBackgroundAnimated(binding.femaleLayout, it)
            }
            binding.femaleLayout.postDelayed({ actionListener.onGenderSelected(binding.femaleLayout, UserDetailsResponse.GenderParty.FEMALE) }, 500)
            clearClickListeners()
            itemView.postDelayed({ resetGenderSelection() }, 600)
        }
    }

    private fun clearClickListeners() {
        binding.maleLayout.setOnClickListener(null)
        binding.femaleLayout.setOnClickListener(null)
    }

    private fun resetGenderSelection() {
        // Both options revert to the unselected border; if the drawable can't be loaded, the
        // backgrounds are left as they are.
        val notSelectedBackground = ContextCompat.getDrawable(itemView.context, R.drawable.nabat_411_not_selected_gender_border)
        notSelectedBackground?.let {
            // Each layout gets its own Drawable instance, so each keeps its own bounds and
            // callback.
            binding.femaleLayout.background = it
            binding.maleLayout.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.nabat_411_not_selected_gender_border)
        }
    }

    private fun setContentDescriptions() {
        val app = PaymentsApp.getInstance()
        // The arguments fill R.string.button_position as position, total and label, e.g. 1, 2 and
        // the male label for the first option.
        binding.maleLayout.contentDescription = app.getString(
            R.string.button_position,
            1,
            2,
            app.getString(R.string.select_gender_male)
        )
        binding.femaleLayout.contentDescription = PaymentsApp.getInstance().getString(
            R.string.button_position,
            2,
            2,
            app.getString(R.string.select_gender_female)
        )
    }
}

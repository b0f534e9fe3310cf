/*
 * Turns a layout resource id, used as the adapter's view type, into the matching onboarding view
 * holder by inflating that layout's generated binding under the parent. Each branch returns at
 * once, so no case falls through. An id with no branch yields null, which the caller has to
 * handle.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.binding.Nabat411BirthdayBinding
import com.valvinia.payments.paymentsapp.binding.GenderSelectViewHolderBinding
import com.valvinia.payments.paymentsapp.binding.SelectUsageViewHolderBinding
import com.valvinia.payments.paymentsapp.binding.ZipcodeFragmentBinding
import com.valvinia.payments.paymentsapp.binding.FaqRowBinding
import com.valvinia.payments.paymentsapp.binding.NabatTextFieldBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.genericAdapter.ViewHolderFactory
import com.valvinia.payments.paymentsapp.birthday.BirthdayViewHolder
import com.valvinia.payments.paymentsapp.birthday.ExpandableSectionViewHolder
import com.valvinia.payments.paymentsapp.birthday.HomeAndZipViewHolder
import com.valvinia.payments.paymentsapp.birthday.SingleFieldViewHolder
import com.valvinia.payments.paymentsapp.birthday.GenderViewHolder
import com.valvinia.payments.paymentsapp.birthday.UsageViewHolder

class OnboardingViewHolderFactory : ViewHolderFactory {
    /**
     * parent supplies the context and the layout params for inflation. The false argument leaves
     * attaching the view to whatever adds it to the list.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): GenericAdapter.ViewHolder? {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // The keys must be the same R.layout ids that the adapter's items report as their view
        // type. An item that reports any other id reaches the else branch.
        when (viewType) {
            R.layout.item_nabat411_select_gender_view_holder -> {
                val genderBinding: GenderSelectViewHolderBinding = GenderSelectViewHolderBinding.inflate(inflater, parent, false)
                return GenderViewHolder(genderBinding)
            }
            R.layout.item_nabat411_birthday_view_holder -> {
                val birthdayBinding: Nabat411BirthdayBinding =
                    Nabat411BirthdayBinding.inflate(inflater, parent, false)
                return BirthdayViewHolder(birthdayBinding)
            }
            R.layout.item_nabat411_select_usage_view_holder -> {
                val usageBinding: SelectUsageViewHolderBinding =
                    SelectUsageViewHolderBinding.inflate(inflater, parent, false)
                return UsageViewHolder(usageBinding)
            }

            R.layout.item_nabat411_textfield_view_holder -> {
                val singleField: NabatTextFieldBinding =
                    NabatTextFieldBinding.inflate(inflater, parent, false)
                return SingleFieldViewHolder(singleField)
            }
            R.layout.home_namber_zipcode_fragment -> {
                val singleField: ZipcodeFragmentBinding =
                    ZipcodeFragmentBinding.inflate(inflater, parent, false)
                return HomeAndZipViewHolder(singleField)
            }
           R.layout.item_faq_row -> {
                val rowBinding: FaqRowBinding =
                    FaqRowBinding.inflate(inflater, parent, false)
                return ExpandableSectionViewHolder(rowBinding)
            }
            else -> {
                // Returns null rather than throwing. A new holder type for this list needs its own
                // branch here, or it always lands here.
                return null
            }
        }
    }

}

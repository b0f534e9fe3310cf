/*
 * Feeds ViewPager2 one onboarding form page per OnboardingFormType, building all form fragments up
 * front with the host fragment and the view model. Stable item ids come from each form's field
 * type ordinal rather than its position. As a result, removeFormType shifts positions without
 * reusing ids, and containsItem reports which ids are still present.
 */
package com.valvinia.payments.paymentsapp.onboarding.pager

import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingMainFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnboardingFormFragment
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.OnboardingViewModel

class OnboardingPagerAdapter(
    val hostFragment: OnBoardingMainFragment,
    viewModel: OnboardingViewModel
) : FragmentStateAdapter(hostFragment) {

    private var formFragments: List<OnboardingFormFragment> =
        OnboardingFormType.values().map { formType ->
            OnboardingFormFragment.create(formType, hostFragment, viewModel)
        }

    override fun createFragment(position: Int): OnboardingFormFragment = formFragments[position]

    override fun getItemCount(): Int = formFragments.size

    /**
     * For example, with types A, B and C and B removed, position 1 now reports C's ordinal 2, so
     * the pager treats it as the same page as before.
     */
    override fun getItemId(position: Int): Long = formFragments[position].formImp.fieldType.ordinal.toLong()

    override fun containsItem(itemId: Long): Boolean =
        formFragments.any { it.formImp.fieldType.ordinal.toLong() == itemId }

    fun getFormFragments(): List<OnboardingFormFragment> = formFragments

    /**
     * The list is replaced by a filtered copy, and nothing here notifies the adapter, so the pager
     * reflects the removal only after a notify call on it.
     */
    fun removeFormType(type: OnboardingFormType) {
        formFragments = formFragments.filterNot { it.formImp.fieldType == type }
    }
}

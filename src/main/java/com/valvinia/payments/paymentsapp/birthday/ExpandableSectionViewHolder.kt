/*
 * Shows one expandable FAQ row: toggleExpanded flips the arrow, shows or hides titleView, writes
 * the new state to faqItem.open and animates the parent's bounds; recycle collapses the row and
 * resets the arrow.
 */
package com.valvinia.payments.paymentsapp.birthday

import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import com.valvinia.payments.paymentsapp.binding.FaqRowBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.utils.view.flipVertical

class ExpandableSectionViewHolder(public override val binding: FaqRowBinding) :
    GenericAdapter.ViewHolder(binding) {
    override fun recycle() {
        super.recycle()

        binding.titleView.visibility = View.GONE
        binding.expandImageView.rotation = 0f
    }

    fun toggleExpanded() {
        // The state is read from titleView's visibility, not faqItem; a hidden title becomes
        // VISIBLE, is announced and sets open to true.
        val isVisible = binding.titleView.visibility == View.VISIBLE
        val isExpanded = isVisible
        val transition = ChangeBounds()
        binding.expandImageView.flipVertical()
        binding.titleView.visibility = if (isVisible) View.GONE else {
            binding.titleView.announceForAccessibility(binding.titleView.contentDescription)
            View.VISIBLE
        }
        binding.faqItem?.open = isExpanded.not()
        transition.setDuration(250L)

        (itemView.parent as? ViewGroup)?.let {
            TransitionManager.beginDelayedTransition(it, transition)
        }
    }
}

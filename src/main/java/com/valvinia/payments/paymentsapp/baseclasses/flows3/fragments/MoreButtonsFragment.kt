/*
 * Shows a list of DisplayButton entries as a vertical RecyclerView and forwards the tapped button
 * to a caller-supplied ButtonClickListener. Callers must assign buttons and callBack before the
 * view is set up, because setupRecyclerView reads both. The companion's getIconResource turns a
 * raw process direction code into a drawable id. It is a static helper, usable without an instance
 * of the fragment.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.ui.base.list.BaseRecyclerFragment
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.adapters.ButtonsAdapter
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton

class MoreButtonsFragment : BaseRecyclerFragment() {
    /**
     * Receives the chosen DisplayButton after a row is tapped. It is lateinit, so a tap before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var callBack: ButtonClickListener
    /**
     * Handed to ButtonsAdapter as-is and indexed again on click, so row positions map straight to
     * entries in this list.
     */
    lateinit var buttons: List<DisplayButton>


    interface ButtonClickListener {
        fun onButtonClick(button: DisplayButton)
    }

    companion object {
        /**
         * Gets the resource according to the assigned [DisplayButton.ProcessDirectionCode]
         *
         * @param directionCode the raw [DisplayButton.ProcessDirectionCode] value
         * @param hasBackground whether the variant with a background is wanted
         * @return the resource
         */
        @DrawableRes
        fun getIconResource(directionCode: Int, hasBackground: Boolean): Int {
            // If parse returns null for the given code, the !! throws a NullPointerException
            // before any icon is picked.
            val processDirectionCode =
                DisplayButton.ProcessDirectionCode.parse(directionCode)!!

            // TRANSFER, MARKET_PLACE, DISPLAY_MORE_BUTTONS and REQUEST ignore hasBackground and
            // have a single icon. Every other listed code picks a variant, for example BITCARD
            // gives ic_bitcard_top_btn when hasBackground is true and ic_bitcard_menu_btn when it
            // is false. Parsed codes not listed here fall through to a transparent drawable.
            when (processDirectionCode) {
                DisplayButton.ProcessDirectionCode.TRANSFER -> {
                    return R.drawable.transfer_individual
                }

                DisplayButton.ProcessDirectionCode.BIT_FOR_BUSINESS -> {
                    return if (hasBackground) R.drawable.transfer_bussines else R.drawable.transfer_bussines_no_bg
                }

                DisplayButton.ProcessDirectionCode.REQUEST_QR -> {
                    return if (hasBackground) R.drawable.request_qr_individual else R.drawable.request_qr_individual_no_bg
                }

                DisplayButton.ProcessDirectionCode.PAY_NON_CONTACT_QR -> {
                    return if (hasBackground) R.drawable.transfer_qr_individual else R.drawable.transfer_qr_individual_no_bg
                }

                DisplayButton.ProcessDirectionCode.MARKET_PLACE -> {
                    return R.drawable.ic_bitcom_default
                }

                DisplayButton.ProcessDirectionCode.PAY_BILLS_QR -> {
                    return if (hasBackground) R.drawable.transfer_bills else R.drawable.transfer_bills_no_bg
                }

                DisplayButton.ProcessDirectionCode.DISPLAY_MORE_BUTTONS -> {
                    return R.drawable.activity_home_more_button
                }

                DisplayButton.ProcessDirectionCode.REQUEST -> {
                    return R.drawable.request_individual
                }

                DisplayButton.ProcessDirectionCode.GROUP_CREATION -> {
                    return if (hasBackground) R.drawable.request_group else R.drawable.request_group_no_bg
                }

                DisplayButton.ProcessDirectionCode.DONATE -> {
                    return if (hasBackground) R.drawable.donate_default else R.drawable.donate_default_no_bg
                }

                DisplayButton.ProcessDirectionCode.BITCARD -> {
                    return if (hasBackground) R.drawable.ic_bitcard_top_btn else R.drawable.ic_bitcard_menu_btn
                }

                else -> return R.drawable.transparent
            }
        }
    }

    /**
     * context!! requires the fragment to be attached when this runs, and buttons must already hold
     * the list the adapter will display.
     */
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setBackgroundResource(R.drawable.gradient_home_screen_more_buttons)

        val adapter = ButtonsAdapter(
            context = context!!,
            buttons = buttons,
            listener = object : ButtonsAdapter.OnButtonClickListener {
                override fun onButtonClick(index: Int) {
                    // The lambda passed to dismissThen is empty. The callback is invoked on the
                    // next line, right after dismissThen returns.
                    dismissThen(true){}
                    callBack.onButtonClick(buttons[index])
                }
            })

        // Uses the hosting activity as the layout manager's context, which lays the buttons out in
        // a single vertical column.
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Fixed size is declared because the list is set once at setup and never changes while
        // shown.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }
}

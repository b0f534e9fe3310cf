/*
 * Shows a screen where the user says when the card went missing: yesterday, today, or a date still
 * to be picked. createInstance must set cardState before the view is built, because createView
 * reads it to choose the title, then fills the day labels and wires the click listeners. Each
 * option tap goes through selectDate, which records dateSelection, shows or hides the pick-date
 * bar, and enables or disables the continue button. onContinueClicked submits a CONTINUE result
 * with a "yyyy-MM-dd" date only when today or yesterday is selected. onContentViewReady shows the
 * option row and hides the date keyboard.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar

class BlockBitcardWhenFragment : FrameFlowFragment() {
    /**
     * Set only through createInstance; createView reads it in setupTexts, so building the view
     * without it throws UninitializedPropertyAccessException.
     */
    private lateinit var cardState: CardState
    /**
     * Starts as NONE, so a continue tap submits nothing until today or yesterday is tapped.
     */
    private var dateSelection = DateSelection.NONE
    private var titleText = ""

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_block_bitcard_when, container, false).apply {
            setupTexts(this)
            setupListeners(this)
        }
    }

    override fun onBindStep(fragmentView: View, data: Any?) = Unit

    override fun onRootViewReady(fragmentView: View) = Unit

    /**
     * Passing false makes dateOptionsLayout VISIBLE and dateKeyboardLayout GONE.
     */
    override fun onContentViewReady(view: View) = setDateOptionsHidden(false)

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    // Helper functions

    private fun setupTexts(root: View) {
        // Only STOLEN gets the stolen title; DEFECT and LOST both get the lost title.
        titleText = if (cardState == CardState.STOLEN) {
            getString(R.string.block_bitcard_when_stolen_title)
        } else {
            getString(R.string.block_bitcard_when_lost_title)
        }

        // The labels use "dd.MM". On the first day of a month, Calendar.add rolls yesterday back
        // to the last day of the previous month, so the two labels show different months.
        root.findViewById<BnhpTextView>(ViewIds.yesterdayDateText).text =
            formatDate(DateOption.YESTERDAY, "dd.MM")

        root.findViewById<BnhpTextView>(ViewIds.todayDateText).text =
            formatDate(DateOption.TODAY, "dd.MM")


        root.findViewById<BnhpTextView>(ViewIds.pickDateText).text =
            getString(R.string.question_mark)

        root.findViewById<BnhpTextView>(ViewIds.whenTitleText).text =
            titleText
    }



    private fun setupListeners(root: View) {
        root.findViewById<BnhpButton>(ViewIds.whenContinueButton).setOnClickListener {
            onContinueClicked()
        }

        setDateOptionClickListeners(root)
    }

    /**
     * Builds a new Calendar on every call, so the date submitted on continue is taken at tap time,
     * not when the labels were drawn.
     */
    private fun formatDate(date: DateOption, format: String): String {
        // Uses the device's default locale and time zone.
        val sdf = SimpleDateFormat(format)
        val today = Calendar.getInstance()

        if (date == DateOption.YESTERDAY) {
            today.apply { add(Calendar.DATE, -1) }
        } else {
            // Adding 0 leaves the date unchanged, so any option other than YESTERDAY formats
            // today.
            today.apply { add(Calendar.DATE, 0) }
        }

        return sdf.format(today.time)
    }

    private fun setDateOptionClickListeners(root: View) {
        root.findViewById<CircleImageView>(ViewIds.pickDateOption).setOnClickListener {
            selectPickDate()
        }

        root.findViewById<CircleImageView>(ViewIds.todayOption).setOnClickListener {
            selectToday()
        }

        root.findViewById<CircleImageView>(ViewIds.yesterdayOption).setOnClickListener {
            selectYesterday()
        }
    }

    /**
     * The white border marks the chosen circle. Each select function clears the other two, so
     * exactly one circle looks selected.
     */
    private fun selectPickDate() {
        with(rootView) {
            findViewById<CircleImageView>(ViewIds.pickDateOption)
                .setBorderColor(Color.WHITE)
            findViewById<CircleImageView>(ViewIds.todayOption)
                .setBorderColor(Color.TRANSPARENT)
            findViewById<CircleImageView>(ViewIds.yesterdayOption)
                .setBorderColor(Color.TRANSPARENT)
        }

        // Picking a date shows the bar and disables continue. onContinueClicked also ignores
        // PICK_DATE, so no result can leave this screen for that choice.
        selectDate(DateSelection.PICK_DATE, hidePickDateBar = false, disableContinue = true)
    }

    private fun selectToday() {
        with(rootView) {
            findViewById<CircleImageView>(ViewIds.todayOption)
                .setBorderColor(Color.WHITE)
            findViewById<CircleImageView>(ViewIds.pickDateOption)
                .setBorderColor(Color.TRANSPARENT)
            findViewById<CircleImageView>(ViewIds.yesterdayOption)
                .setBorderColor(Color.TRANSPARENT)
        }
        selectDate(DateSelection.TODAY, hidePickDateBar = true, disableContinue = false)
    }

    private fun selectYesterday() {
        with(rootView) {
            findViewById<CircleImageView>(ViewIds.yesterdayOption)
                .setBorderColor(Color.WHITE)
            findViewById<CircleImageView>(ViewIds.todayOption)
                .setBorderColor(Color.TRANSPARENT)
            findViewById<CircleImageView>(ViewIds.pickDateOption)
                .setBorderColor(Color.TRANSPARENT)
        }
        selectDate(DateSelection.YESTERDAY, hidePickDateBar = true, disableContinue = false)
    }

    private fun selectDate(
        date: DateSelection,
        hidePickDateBar: Boolean,
        disableContinue: Boolean
    ) {
        dateSelection = date
        setDatePickBarHidden(hidePickDateBar)
        // The argument is a disable flag: true turns the continue button off and
        // fades it to 0.2 alpha, false enables it at full opacity.
        setContinueDisabled(disableContinue)
    }

    private fun setContinueDisabled(disableContinue: Boolean) {
        with(rootView.findViewById<BnhpButton>(ViewIds.whenContinueButton)) {
            isEnabled = !disableContinue
            alpha = if (disableContinue) 0.2f else 1f
        }
    }

    private fun setDatePickBarHidden(hidePickDateBar: Boolean) {
        // INVISIBLE keeps the bar's layout space, so showing or hiding it does not shift the views
        // around it.
        val visibility = if (hidePickDateBar) View.INVISIBLE else View.VISIBLE
        with(rootView) {
            findViewById<BnhpTextView>(ViewIds.pickDateBarFirstText).visibility = visibility
            findViewById<BnhpTextView>(ViewIds.pickDateBarSecondText).visibility = visibility
            findViewById<BnhpTextView>(ViewIds.pickDateBarThirdText).visibility = visibility
            findViewById<BnhpTextView>(ViewIds.pickDateBarFourthText).visibility = visibility
        }
    }

    /**
     * One flag drives both layouts in opposite directions, so exactly one of them is shown.
     */
    private fun setDateOptionsHidden(hideRadioButtonsAndShowKeyBoard: Boolean) {
        with(rootView) {
            findViewById<LinearLayout>(ViewIds.dateOptionsLayout).visibility = if (hideRadioButtonsAndShowKeyBoard) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(ViewIds.dateKeyboardLayout).visibility = if (hideRadioButtonsAndShowKeyBoard) View.VISIBLE else View.GONE
        }
    }

    private fun onContinueClicked() {
        when (dateSelection) {
            // The submitted date uses "yyyy-MM-dd" rather than the label's "dd.MM" format. For
            // example, choosing YESTERDAY maps to DateOption.YESTERDAY and gives the previous
            // day's full date.
            DateSelection.YESTERDAY, DateSelection.TODAY -> submitResult(
                NavigationAction.CONTINUE, BlockBitcardWhenDataModel(
                    blockBitcardWhenAction = BlockBitcardWhenAction.CONTINUE,
                    date = formatDate(
                        date = if (dateSelection == DateSelection.YESTERDAY) DateOption.YESTERDAY else DateOption.TODAY,
                        format = "yyyy-MM-dd"
                    )
                )
            )

            else -> Unit
        }
    }

    companion object {
        /**
         * This is the only place cardState is assigned.
         */
        fun createInstance(state: CardState): BlockBitcardWhenFragment {
            return BlockBitcardWhenFragment().apply {
                cardState = state
            }
        }
    }

    // Models

    enum class DateSelection {
        NONE,
        PICK_DATE,
        TODAY,
        YESTERDAY,
    }

    enum class DateOption {
        TODAY,
        YESTERDAY
    }

    enum class BlockBitcardWhenAction {
        CONTINUE
    }

    enum class CardState {
        DEFECT, STOLEN, LOST
    }

    /**
     * date is nullable, but every result built in this class carries a formatted date.
     */
    data class BlockBitcardWhenDataModel(val blockBitcardWhenAction: BlockBitcardWhenAction, val date: String?)
}

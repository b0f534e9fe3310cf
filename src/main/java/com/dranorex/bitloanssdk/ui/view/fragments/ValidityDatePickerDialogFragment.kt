/*
 * Shows a dialog for choosing one or two validity dates, each as a pair of radio-style options
 * where choosing optionOne expands a custom date field. create packs every setting into the
 * fragment arguments, onCreate unpacks them into fields, and bindViews fills both panels from
 * those fields once the view exists. Taps on a date field open a platform DatePickerDialog, which
 * writes the picked date back into the panel as "day.month.year" text and sets that panel's
 * selected flag. The submit button checks both panels and either passes the two date strings to
 * the stored callback or shows the error text of each failing panel.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import app.analytics.ErrorScroller
import shared.loans.sdk.R
import app.ui.binding.ExpandableOptionsBinding
import app.ui.binding.ToolbarPanelBinding
import legal.pdf.WindowCallbackWrapper
import app.analytics.formatTemplate
import com.shared.ui.extensions.hide
import com.shared.ui.extensions.invisible
import com.shared.ui.extensions.show
import java.io.Serializable
import java.util.Calendar

class ValidityDatePickerDialogFragment : DialogFragment() {

    companion object {
        /**
         * Every argument goes into the Bundle, so the fragment can be rebuilt with the same
         * settings; null strings are stored as null and read back as "" in onCreate.
         */
        fun create(
            showCloseButton: Boolean,
            title: String,
            firstValidityTitle: String,
            firstValiditySelectedDate: String? = null,
            secondValidityTitle: String? = null,
            secondValiditySelectedDate: String? = null,
            initialDate: String? = null,
            secondValidityMaxDate:Long? =null,
            negativeBtnText: String?,
            negativeBtnCallback: ((String, String) -> Unit)?,
        ) = ValidityDatePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("firstValidityTitle", firstValidityTitle)
                putString("firstValiditySelectedDate", firstValiditySelectedDate)
                putString("secondValidityTitle", secondValidityTitle)
                putString("secondValiditySelectedDate", secondValiditySelectedDate)
                putString("initialDate", initialDate)
                // A Bundle cannot hold a null Long, so a missing max date is stored as 0 and
                // turned back into "no limit" in bindViews.
                putLong("secondValidityMaxDate", secondValidityMaxDate?:0L)
                putString("negativeBtnText", negativeBtnText)
                // The callback is stored only when given; it is cast to Serializable so it can sit
                // in the Bundle.
                negativeBtnCallback?.let { putSerializable("negativeBtnCallback", it as Serializable) }
                putBoolean("showX", showCloseButton)
            }
        }
    }

    /**
     * Assigned in onCreateView, so it must not be touched before the view is inflated.
     */
    private lateinit var binding: ToolbarPanelBinding

    private var title: String = ""
    private var firstValidityTitle: String = ""
    /**
     * Holds "" for no preselected date; otherwise text split on '.' as day, month, year, the same
     * form the picker writes back.
     */
    private var firstValiditySelectedDate: String = ""
    private var secondValidityTitle: String = ""
    private var secondValiditySelectedDate: String = ""
    private var initialDate: String = ""
    /**
     * Zero means no upper limit for the second picker.
     */
    private var secondValidityMaxDate:Long = 0L
    private var negativeBtnText: String = ""
    private var showCloseButton: Boolean = false
    private var bottomBtnCallback: ((String, String) -> Unit)? = null
    /**
     * Keeps a reference to the last picker opened by showDatePicker.
     */
    private var datePickerDialog: DatePickerDialog? = null

    private val errorScroller = ErrorScroller()

    /**
     * These flags become true only after a date is preselected or picked, and the validity checks
     * need them when optionOne is checked.
     */
    private var firstDateSelected: Boolean = false
    private var secondDateSelected: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first so the panel texts, checked states and click listeners are set before fonts
        // and buttons are wired.
        bindViews()

        val font = ResourcesCompat.getFont(requireContext(), R.font.options_font)
        binding.leftPanel.optionTwo.typeface = font
        binding.leftPanel.optionOne.typeface = font
        binding.secondValidityLayout.optionTwo.typeface = font
        binding.secondValidityLayout.optionOne.typeface = font

        binding.backButton.setOnClickListener {
            dismissDialog()
        }

        binding.submitButton.setOnClickListener { onConfirmClick() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Returns early when the fragment has no dialog window, leaving the window callback as it
        // was.
        val window = dialog?.window ?: return

        // The existing callback is handed to WindowCallbackWrapper together with the activity,
        // rather than being dropped.
        val originalCallback = window.callback
        window.callback = WindowCallbackWrapper(originalCallback, requireActivity())
    }

    @SuppressLint("")
    private fun bindViews() {
        binding.spacer.visibility = View.VISIBLE
        // INVISIBLE rather than GONE, so the toolbar layout keeps the button's space when it is
        // hidden.
        binding.backButton.visibility = if (showCloseButton) View.VISIBLE else View.INVISIBLE
        binding.statusText.text = title

        binding.leftPanel.apply {
            noteText.text = firstValidityTitle
            datePickerTitle.text = StaticTextLookup.getText(207)
            amountText.text = StaticTextLookup.getText(207)
            datePickerErrorTv.text = StaticTextLookup.getText(208)

            // A preselected date puts the panel straight into the expanded optionOne state and
            // counts as already picked, so submit passes without opening the picker.
            if (firstValiditySelectedDate.isNotEmpty()) {
                datePickerTitle.show()
                amountText.text = firstValiditySelectedDate

                optionOne.isChecked = true
                optionTwo.isChecked = false
                customDateExpandable.expand(false)
                firstDateSelected = true
            }

            optionTwo.apply {
                text = StaticTextLookup.getText(205)
                setOnClickListener { collapseFirstValidity() }
            }

            optionOne.apply {
                text = StaticTextLookup.getText(206)
                setOnClickListener { expandFirstValidity() }
            }

            // Yields null for an empty date, so each part below falls back to today from Calendar.
            val defaultDateComponents = firstValiditySelectedDate
                .takeIf { it.isNotEmpty() }
                ?.split('.')
                ?.takeIf { it.isNotEmpty() }

            val calendar = Calendar.getInstance()
            // Parts are read by index as day.month.year; for text with parts [7, 3, Y] the picker
            // opens at day 7, month index 2 and year Y.
            val year = defaultDateComponents?.get(2)?.toInt() ?: calendar[Calendar.YEAR]
            // Calendar months count from zero, so the stored month number is lowered by one here
            // and raised by one when the picker writes it back.
            val month = defaultDateComponents?.get(1)?.toInt()?.minus(1)
                ?: calendar[Calendar.MONTH]
            val day = defaultDateComponents?.get(0)?.toInt()
                ?: calendar[Calendar.DAY_OF_MONTH]

            // day, month and year are captured once here, so each later tap reopens the picker at
            // this same start date, not at the last date picked.
            amountText.setOnClickListener { openFirstDatePicker(day, month, year) }
        }


        // With no second title the whole second panel is hidden; the submit checks still read its
        // option states.
        if (secondValidityTitle.isNotEmpty()) {
            binding.secondValidityLayout.apply {
                this.noteText.text = secondValidityTitle
                datePickerTitle.text = StaticTextLookup.getText(207)
                amountText.text = StaticTextLookup.getText(207)
                datePickerErrorTv.text = StaticTextLookup.getText(208)

                if (secondValiditySelectedDate.isNotEmpty()) {
                    datePickerTitle.show()
                    amountText.text = secondValiditySelectedDate

                    optionOne.isChecked = true
                    optionTwo.isChecked = false
                    customDateExpandable.expand(false)
                    secondDateSelected = true
                }

                optionTwo.apply {
                    // Unlike the first panel, the second panel's optionTwo label is a template
                    // filled with initialDate.
                    text = StaticTextLookup.getText(217).formatTemplate(initialDate)
                    setOnClickListener { collapseSecondValidity() }
                }

                optionOne.apply {
                    text = StaticTextLookup.getText(206)
                    setOnClickListener { expandSecondValidity() }
                }

                val defaultDateComponents = secondValiditySelectedDate
                    .takeIf { it.isNotEmpty() }
                    ?.split('.')
                    ?.takeIf { it.isNotEmpty() }

                val calendar = Calendar.getInstance()
                val year = defaultDateComponents?.get(2)?.toInt() ?: calendar[Calendar.YEAR]
                val month = defaultDateComponents?.get(1)?.toInt()?.minus(1)
                    ?: calendar[Calendar.MONTH]
                val day = defaultDateComponents?.get(0)?.toInt()
                    ?: calendar[Calendar.DAY_OF_MONTH]

                // Restores the "no limit" case encoded as 0 in create, so the picker is then left
                // without a max date.
                val maxDate = if (secondValidityMaxDate==0L) null else secondValidityMaxDate

                amountText.setOnClickListener { openSecondDatePicker(day, month, year, maxDate) }
            }
        } else {
            binding.secondValidityLayout.root.hide()
        }

        binding.submitButton.text = negativeBtnText
    }

    /**
     * Fields are filled from arguments here, before onCreateView and onViewCreated read them in
     * bindViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Widget_Bitloans_RoundedCornerDialog)

        arguments?.let {
            title = it.getString("title") ?: ""
            firstValidityTitle = it.getString("firstValidityTitle") ?: ""
            firstValiditySelectedDate = it.getString("firstValiditySelectedDate") ?: ""
            secondValidityTitle = it.getString("secondValidityTitle") ?: ""
            secondValiditySelectedDate = it.getString("secondValiditySelectedDate") ?: ""
            initialDate = it.getString("initialDate") ?: ""
            // getLong returns 0 for a missing key, which again means no max date.
            secondValidityMaxDate = it.getLong("secondValidityMaxDate")
            negativeBtnText = it.getString("negativeBtnText") ?: ""
            // The stored value is cast back to a two-string function; when none was stored,
            // bottomBtnCallback stays null and submit does nothing.
            it.getSerializable("negativeBtnCallback")?.let { callback ->
                bottomBtnCallback = callback as (String, String) -> Unit
            }
            showCloseButton = it.getBoolean("showX")
        }

        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ToolbarPanelBinding.inflate(inflater)
        return binding.rootView
    }

    // Open dialog for selecting date for first custom validity
    private fun openFirstDatePicker(day: Int, month: Int, year: Int) {
        // On a pick the text is written unpadded, for example day 7 with month index 2 becomes
        // "7.3.Y", and the panel's error text is made invisible.
        showDatePicker(day, month, year,
            { newDay, newMonth, newYear ->
                binding.leftPanel.amountText.text = "$newDay.${newMonth + 1}.$newYear"

                firstDateSelected = true

                binding.leftPanel.apply {
                    datePickerTitle.show()
                    datePickerErrorTv.invisible()
                }
            }
        )
    }

    // Open dialog for selecting date for second custom validity
    private fun openSecondDatePicker(day: Int, month: Int, year: Int, maxDate: Long?) {
        // Same flow as the first picker, but the second panel's flag and views are updated and the
        // optional max date is passed on.
        showDatePicker(day, month, year,
            { newDay, newMonth, newYear ->
                binding.secondValidityLayout.amountText.text = "$newDay.${newMonth + 1}.$newYear"

                secondDateSelected = true

                binding.secondValidityLayout.apply {
                    datePickerTitle.show()
                    datePickerErrorTv.invisible()
                }
            },
            maxDate
        )
    }

    // Shows a date picker starting from today, optionally limited to maxDate; reports day, month, year
    private fun showDatePicker(
        day: Int,
        month: Int,
        year: Int,
        onSelected: (Int, Int, Int) -> Unit,
        maxDate: Long? = null,
    ) {
        val dialog = DatePickerDialog(
            requireContext(),
            R.style.DatePickerDialogTheme,
            { _, selectedYear, selectedMonth, selectedDay -> onSelected(selectedDay, selectedMonth, selectedYear) },
            year,
            month,
            day
        )
        // Sets today as the picker's minimum date, so no earlier day can be picked.
        dialog.datePicker.minDate = System.currentTimeMillis()
        maxDate?.let { dialog.datePicker.maxDate = it }
        datePickerDialog = dialog
        datePickerDialog?.show()
    }

    private fun dismissDialog() {
        dismiss()
    }

    // Collapse expand views and check corresponding button
    private fun ExpandableOptionsBinding.collapseFirstValidity() {
        // Choosing optionTwo also hides any shown error, since optionTwo alone makes the panel
        // valid.
        optionTwo.isChecked = true
        optionOne.isChecked = false
        datePickerErrorTv.hide()
        customDateExpandable.collapse(false)
    }

    // Expand expand views and check corresponding button
    private fun ExpandableOptionsBinding.expandFirstValidity() {
        // Expanding does not clear the selected flag, so a date picked earlier still counts after
        // switching back.
        optionOne.isChecked = true
        optionTwo.isChecked = false
        customDateExpandable.expand(false)
    }

    // Collapse expand views and check corresponding button
    private fun ExpandableOptionsBinding.collapseSecondValidity() {
        optionTwo.isChecked = true
        optionOne.isChecked = false
        datePickerErrorTv.hide()
        customDateExpandable.collapse(false)
    }

    // Expand expand views and check corresponding button
    private fun ExpandableOptionsBinding.expandSecondValidity() {
        optionOne.isChecked = true
        optionTwo.isChecked = false
        customDateExpandable.expand(false)
    }

    /**
     * Nothing happens without a stored callback; with one, the four branches cover every
     * combination of the two validity results.
     */
    private fun onConfirmClick() {
        bottomBtnCallback?.let { callback ->
            if (isFirstValidityValid() && isSecondValidityValid()) {
                // A panel on optionTwo gives "", so the callback gets an empty string for that
                // panel and the date text otherwise.
                val firstData = if (binding.leftPanel.optionOne.isChecked) {
                    binding.leftPanel.amountText.text.toString()
                } else {
                    ""
                }
                val secondData = if (binding.secondValidityLayout.optionOne.isChecked) {
                    binding.secondValidityLayout.amountText.text.toString()
                } else {
                    ""
                }
                callback.invoke(firstData, secondData)
            } else if (!isFirstValidityValid() && isSecondValidityValid()) {
                binding.leftPanel.run {
                    datePickerErrorTv.show()
                    errorScroller.animate(datePickerErrorTv)
                    errorScroller.start()
                }
            } else if (isFirstValidityValid() && !isSecondValidityValid()) {
                binding.secondValidityLayout.run {
                    datePickerErrorTv.show()
                    errorScroller.animate(datePickerErrorTv)
                    errorScroller.start()
                }
            } else if (!isFirstValidityValid() && !isSecondValidityValid()) {
                binding.leftPanel.run {
                    datePickerErrorTv.show()
                    errorScroller.animate(datePickerErrorTv)
                    errorScroller.start()
                }
                binding.secondValidityLayout.run {
                    datePickerErrorTv.show()
                    errorScroller.animate(datePickerErrorTv)
                    errorScroller.start()
                }
            }
        }
    }

    /**
     * Valid when optionTwo is checked, or when optionOne is checked and a date has been
     * preselected or picked; with neither option checked it is invalid.
     */
    private fun isFirstValidityValid() = binding.leftPanel.optionTwo.isChecked || (binding.leftPanel.optionOne.isChecked && firstDateSelected)

    /**
     * Same rule for the second panel, using secondDateSelected.
     */
    private fun isSecondValidityValid() = binding.secondValidityLayout.optionTwo.isChecked || (binding.secondValidityLayout.optionOne.isChecked && secondDateSelected)
}

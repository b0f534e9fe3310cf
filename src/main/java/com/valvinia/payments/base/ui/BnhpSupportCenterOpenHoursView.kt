/*
 * A support-hours card that inflates its layout on construction and is filled by setData. The
 * title and subtitle are always set. Each hours row appears only when both its title and value are
 * non-empty. A dial button opens the phone dialer on the model's number. setData passes the model
 * to setUpVisibility and captures it in the button's listener, so each call replaces both the
 * shown rows and the number that gets dialed.
 */
package com.valvinia.payments.base.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.bit.bitui.component.BnhpTextView

import com.valvinia.payments.base.R

class BnhpSupportCenterOpenHoursView : LinearLayout {
    private var data: DataModel? = null
    private val telPrefix = "tel:"

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateContent(context)
    }

    data class DataModel(
        val title: String,
        val subTitle: String,
        val phoneNumber: String,
        val dailyButtonText: String,
        val weekDaysTitle: String,
        val weekDaysValue: String,
        val fridaysTitle: String,
        val fridaysValue: String
    )

    private fun onDialClick(dataModel: DataModel, view: View) {
        val intent = Intent(Intent.ACTION_DIAL)
        /**
         * Prefixing the raw number gives a tel URI, so 035551234 becomes tel:035551234.
         * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
         */
        intent.data = Uri.parse("${telPrefix}${dataModel.phoneNumber}")
        ContextCompat.startActivity(view.context, intent, null)
    }

    private fun setUpVisibility(data: DataModel) {
        // A row shows only when both of its strings are non-empty. When it is hidden its text is
        // not cleared, so text from an earlier setData call stays in the hidden views.
        val showWeekDay = data.weekDaysTitle.isNotEmpty() && data.weekDaysValue.isNotEmpty()
        if (showWeekDay) {
            findViewById<BnhpTextView>(R.id.week_days_title).text = data.weekDaysTitle
            findViewById<BnhpTextView>(R.id.week_days_value).text = data.weekDaysValue
        }

        findViewById<BnhpTextView>(R.id.week_days_title).visibility = if (showWeekDay) VISIBLE else GONE
        findViewById<BnhpTextView>(R.id.week_days_value).visibility = if (showWeekDay) VISIBLE else GONE

        val showFridays = data.fridaysTitle.isNotEmpty() && data.fridaysValue.isNotEmpty()
        if (showFridays) {
            findViewById<BnhpTextView>(R.id.fridays_title).text = data.fridaysTitle
            findViewById<BnhpTextView>(R.id.fridays_value).text = data.fridaysValue
        }

        findViewById<BnhpTextView>(R.id.fridays_value).visibility = if (showFridays) VISIBLE else GONE
        findViewById<BnhpTextView>(R.id.fridays_title).visibility = if (showFridays) VISIBLE else GONE
    }

    fun inflateContent(context: Context) {
        View.inflate(context, R.layout.view_support_center_open_hours, this)
    }

    fun setData(dataModel: DataModel) {
        this.data = dataModel
        findViewById<BnhpTextView>(R.id.support_title).text = data?.title
        findViewById<BnhpTextView>(R.id.support_sub_title).text = data?.subTitle

        setUpVisibility(dataModel)

        // The lambda holds the dataModel passed to this call rather than reading the field, so it
        // dials the number from the most recent setData.
        findViewById<BnhpTextView>(R.id.dial_button).setOnClickListener { onDialClick(dataModel, it) }
    }
}

/*
 * A date-picker callback that formats the chosen date as two-digit day, two-digit month and
 * four-digit year, separated by dots, and passes the string to textListener. As a lifecycle
 * observer, it drops its listener and dialog references when the owner reaches ON_DESTROY.
 */
package com.branotec.utils.widgets

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateCalenderDialog: DatePickerDialog.OnDateSetListener, LifecycleObserver {

    private var datePickerDialog: DatePickerDialog? = null
    private var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    private lateinit var calendar: Calendar

    /**
     * Runs on ON_DESTROY once this object is registered as an observer, so the callbacks hold no
     * references afterward.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        textListener = null
        dateSetListener = null
        datePickerDialog = null
    }

    /**
     * calendar is lateinit and is assigned a fresh instance each time a date
     * is picked.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar = Calendar.getInstance()
        // DatePicker months are zero-based, as Calendar.set expects, and the time of day stays at
        // the current time.
        calendar.set(year, month, dayOfMonth)
        val date: Date = calendar.time
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        textListener?.let {
            it(format.format(date))
        }
    }
}

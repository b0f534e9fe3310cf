/*
 * Displays a title and a currency value, and stores a count value, an error text and tick and
 * finish callbacks for a timer. The count and error setters only save their values in fields. On
 * ON_DESTROY it clears both disposable groups and drops both callbacks.
 */
package com.branotec.utils.widgets

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable

class TimerView protected constructor() : ConstraintLayout(null, null) ,LifecycleObserver {

    private lateinit var mTimeTitle: AppCompatTextView
    private lateinit var mCurrencyValue: AppCompatTextView

    private var onTimerTick: (() -> Unit)? = null
    private var onTimerFinished: (() -> Unit)? = null
    private var errorText: String? = null
    private var timerCountValue: Long = 0

    /**
     * Dropping the callbacks releases whatever they capture, while both disposable groups remain
     * reusable after being cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        tickDisposables.clear()
        timerDisposables.clear()
        onTimerFinished = null
        onTimerTick = null
    }

    private val tickDisposables: CompositeDisposable = CompositeDisposable()
    private val timerDisposables: CompositeDisposable = CompositeDisposable()

    fun setCurrencyValue(currencyValue: String?) { mCurrencyValue.text=currencyValue }

    fun setError(text:String) {
        errorText = text
    }

    fun setTimerCountValue(countValue: Long) {
        timerCountValue = countValue
    }

    fun setTimerTitle(title: String) { mTimeTitle.text=title }

}

/*
 * Runs an inactivity countdown as a JobService. onStartJob stores the parameters, registers a
 * cancel callback that restarts the countdown and a timeout callback that ends the job, then
 * starts a one-second ticker. Dialogs call invokeCancelCallback to restart the countdown. When the
 * ticker completes, markFinished(true) and finishJob end the job without rescheduling and run
 * finishCallback once. Callbacks, subscriptions and settings sit in the companion object, so every
 * instance shares them.
 */
package com.branotec.utils.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ApplicationTimeOutService : JobService(), LifecycleObserver {
    private lateinit var jobParameters: JobParameters

    /**
     * Requires onStartJob to have set jobParameters; passing false to jobFinished asks for no
     * reschedule, and finishCallback fires only if markFinished(true) came first.
     */
    private fun finishJob() {
        cancelSubscriptions()
        jobFinished(jobParameters, false)
        timeoutCallback = null
        cancelCallback = null
        if (callbackPending) {
            finishCallback?.invoke()
            callbackPending = false
        }
        finishCallback = null
    }

    private fun startTimer() {
        // With the default 300, take passes ticks 0 to 299, which map to 300 down to 1, and
        // onComplete follows about 300 s after subscribing; callbacks arrive on the main thread.
        val totalSeconds = timeoutSeconds
        // Ticks every second and take stops after timeoutSeconds ticks, so onComplete comes after
        // about that many seconds.
        Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .take(timeoutSeconds)
            .map(RemainingTimeMapper(totalSeconds))
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    subscriptions.add(disposable)
                }

                override fun onNext(remainingSeconds: Long) {
                    if (isDebugEnabled) {
                        Log.i("Timer ", remainingSeconds.toString())
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {
                    markFinished(true)
                    finishJob()
                }
            })
    }

    private fun resetTimer(jobParameters: JobParameters?) {
        // Clearing the shared composite disposes the running countdown first, so only the new
        // full-length one keeps ticking.
        subscriptions.clear()
        startTimer()
    }

    private fun startJob(jobParameters: JobParameters) {
        registerCancelCallback { resetTimer(jobParameters) }
        registerTimeoutCallback { finishJob() }
        startTimer()
    }

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        this.jobParameters = jobParameters
        startJob(jobParameters)
        // true keeps the job running after this method returns, until finishJob calls jobFinished.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        cancelSubscriptions()
        timeoutCallback = null
        cancelCallback = null
        // true asks the scheduler to reschedule the job.
        return true
    }

    companion object {
        private val subscriptions = CompositeDisposable()
        private var timeoutCallback: (() -> Unit)? = null
        private var cancelCallback: (() -> Unit)? = null


        private var callbackPending = false
        private var finishCallback: (() -> Unit)? = null

        private var isDebugEnabled = false

        private var timeoutSeconds = 300L

        private fun registerTimeoutCallback(block: () -> Unit) {
            timeoutCallback = block
        }

        private fun registerCancelCallback(block: () -> Unit) {
            cancelCallback = block
        }

        fun markFinished(isFinished: Boolean) {
            callbackPending = isFinished
        }

        fun invokeCancelCallback() {
            cancelCallback?.invoke()
        }

        fun cancelSubscriptions() {
            subscriptions.clear()
        }
    }
}

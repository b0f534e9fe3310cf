/*
 * Runs the subclass's execute() at most once, and only while its lifecycle is not paused. A run()
 * made while paused does nothing, and the next resume calls run() again. If the owner was never
 * paused, a resume does not call run(). The two atomic flags are shared between the lifecycle
 * callbacks and run().
 */
package com.valvinia.payments.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean

abstract class RunnableLifeCycleObserve(lifecycle: Lifecycle) : Runnable, LifecycleObserver {

    private val enabled : AtomicBoolean = AtomicBoolean(true)
    private val started  : AtomicBoolean = AtomicBoolean(false)

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun disable() {
        enabled.set(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun enable() {
        // Only a resume that follows a pause gets here. The first ON_RESUME finds enabled already
        // true and does not call run().
        if (!enabled.get()) {
            enabled.set(true)
            if (!started.get()) {
                run()
            }
        }
    }

    abstract fun execute()

    final override fun run() {
        // Check and set are one atomic step, so only one of two threads calling run() together
        // reaches execute().
        if (enabled.get()) {
            if (started.compareAndSet(false, true)) {
                execute()
            }
        }
    }
}

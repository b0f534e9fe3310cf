package com.bit.bitui.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A {@link Runnable} to be run when the {@link Lifecycle} of a {@link Fragment} is LifeCycle.ON_RESUME
 */
abstract class RunnableLifeCycleObserve(lifecycle: Lifecycle) : Runnable, LifecycleObserver {
    /**
     * A boolean indicating that the {@link Fragment} is currently {@link Lifecycle}.on_resume
     */
    private val enabled = AtomicBoolean(true)

    /**
     * A boolean indicating that the {@link Runnable} has been run.
     */
    private val hasRun = AtomicBoolean(false)

    init {
        // The observer registers itself on construction, so no separate registration step is
        // needed.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun disable() {
        enabled.set(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun enable() {
        // Check to see if it has been disabled already to avoid triggering the callback in any case.
        if (!enabled.get()) {
            enabled.set(true)
            // Runs here only if an earlier run() was held back while paused.
            if (!hasRun.get()) {
                run()
            }
        }
    }

    override final fun run() {
        // execute runs at most once. A run() made while paused does nothing then, and is retried
        // on the next ON_RESUME. Because enabled starts true, a run before any pause executes at
        // once.
        if (enabled.get() && hasRun.compareAndSet(false, true)) {
            execute()
        }
    }

    abstract fun execute()

}

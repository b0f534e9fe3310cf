package com.valvinia.payments.paymentsapp.baseclasses.flows3

/**
 * Keeps track of which steps are blocked to prevent duplicate transitions.
 */
public class StepGuard<T>(initialStep: T,vararg steps: T) {

    /**
     * Satisfied means not blocked.
     */
    interface StepStore<T> {
        fun isSatisfied(step: T): Boolean
        fun setSatisfied(step: T, satisfied: Boolean)
        fun markCurrent(step: T?)
    }

    // Storage for blocked steps, backed by a HashMap.
    private val store: StepStore<T> = SatisfyMap()

    /**
     * Blocks the initial step and leaves the other given steps unblocked.
     */
    init {
        // The initial step starts blocked; later steps equal to it do not unblock it.
        store.setSatisfied(initialStep,false)
        for(elem in steps) {
            if(elem != initialStep) store.setSatisfied(elem,true)
        }
    }

    /**
     * Clears all blocked steps so the next step can proceed freely.
     */
    fun reset() {
        // Unblocks every known step and blocks none.
        store.markCurrent(null)
    }

    /**
     * Returns true when the given step is blocked.
     */
    fun isBlocked(step: T): Boolean {
        return !store.isSatisfied(step)
    }

    /**
     * Marks the current "already handled" step. Previous marks are cleared, ensuring
     * the guard only remembers the most recent step.
     */
    fun markCurrent(step: T) {
        // Unblocks all known steps, then blocks only this one, so at most one step stays blocked.
        store.markCurrent(step);
    }
}

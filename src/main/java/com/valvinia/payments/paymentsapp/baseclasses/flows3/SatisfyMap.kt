/*
 * Keeps a satisfied flag per step for StepGuard, where markCurrent leaves at most one step
 * unsatisfied.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3

import java.util.HashMap

class SatisfyMap<T> : StepGuard.StepStore<T> {
    private val satisfyMap = HashMap<T, Boolean>()
    private fun setAll(value : Boolean) {
        // Only values of existing keys are replaced, which is not a structural change, so this
        // loop does not throw.
        for(key in satisfyMap.keys) {
            satisfyMap[key] = value
        }
    }

    override fun isSatisfied(step : T) : Boolean {
        // Steps never recorded count as satisfied.
        return satisfyMap[step] ?: true
    }

    override fun setSatisfied(step: T, satisfied: Boolean) {
        satisfyMap[step] = satisfied
    }

    override fun markCurrent(step: T?) {
        setAll(true)
        if(step != null)
            satisfyMap[step] = false
    }
}

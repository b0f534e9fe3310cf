/*
 * Holds blockToRun until the owner's lifecycle allows LiveData delivery, then runs it once.
 * observeLifeCycle() sets the state to ACTIVE and attaches this observer. LiveData delivers the
 * value once the owner is started or resumed, at once if it already is. The INACTIVE value set in
 * init is never acted on.
 */
package com.valvinia.payments.flows

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * This class calls a specified callback once the specified lifeCycle is in ACTIVE state
 */
class LifeCycleObserverCall(private val lifeCycle : LifecycleOwner, private val blockToRun: () -> Unit) : LifecycleObserver,
    Observer<LifeCycleObserverCall.State> {

    private val stateLiveData : MutableLiveData<State> = MutableLiveData()

    init {
        stateLiveData.value = State.INACTIVE
    }

    fun observeLifeCycle () {
        stateLiveData.value = State.ACTIVE
        stateLiveData.observe(lifeCycle, this)
    }

    override fun onChanged(state: State) {
        if (  null != state && state == State.ACTIVE)
        {
            // Detaching before the block runs stops a later redelivery, such as after a restart,
            // from running it twice.
            stateLiveData.removeObserver(this)
            blockToRun()
        }
    }

    /**
     * Secondary constructor accepting a [Callback2] listener
     */
    constructor(lifeCycle : LifecycleOwner, blockToRun: Callback2) : this (lifeCycle, blockToRun::onLifeCycleIsActive)

    enum class State {
        INACTIVE,
        ACTIVE
    }

    interface Callback2{
        fun onLifeCycleIsActive()
    }

}

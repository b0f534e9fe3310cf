/*
 * A job step that reports its result through a LiveData observed with baseActivityFlow as the
 * lifecycle owner. LiveData delivers only while that owner is active, and only the latest value.
 * start() creates the observer once, registers the job, and then may show a dialog. proceed()
 * needs start() to have run first, because the LiveData is lateinit.
 */
package com.valvinia.payments.flows

import android.content.DialogInterface
import androidx.lifecycle.MutableLiveData

abstract class JobFlowBase : JobStep() {

    private lateinit var jobCompletedObserver : MutableLiveData<NavigationAction?>

    override fun proceed(action: NavigationAction?) {
        jobCompletedObserver.value = action
    }

    override fun start() {
        running = true

        if ( ! this::jobCompletedObserver.isInitialized )
        {
            jobCompletedObserver = MutableLiveData()
            // Null means no result yet, and the observer ignores it.
            jobCompletedObserver.value = null
            jobCompletedObserver.observe(baseActivityFlow) { action ->
                if (null != action) {
                    // The job leaves the queue before the parent flow gets the result.
                    baseActivityFlow.advanceJobs(action)
                    getFlow().dispatchResult(action)
                }
            }
        }

        // A job that can't start is skipped straight to CONTINUE with no dialog.
        if (! baseActivityFlow.addJob(this) ) {
            getFlow().advance(NavigationAction.CONTINUE)
        }
        else if ( isDialogRequired() ) {
            baseActivityFlow.showDialog(dialogTitle, message, buttonListener)
        }
    }

    protected open val message: String?
        protected get() = null
    protected open val buttonListener: DialogInterface.OnClickListener?
        protected get() = null
    open fun isDialogRequired() : Boolean { return true }
    protected open val dialogTitle: String?
        protected get() = null
}

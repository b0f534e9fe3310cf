package com.valvinia.payments.paymentsapp.baseclasses.flows3

import android.content.Intent

// A request identified by an id whose result is delivered to handleResult.
public abstract class FlowRequest(public val flowId: Int) {
    /**
     * result and data follow Activity result conventions.
     */
    public abstract fun handleResult(result: Int, data: Intent?)
}

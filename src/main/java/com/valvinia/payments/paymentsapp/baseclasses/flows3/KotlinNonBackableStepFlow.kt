package com.valvinia.payments.paymentsapp.baseclasses.flows3

import com.valvinia.payments.flows.ToggleState

/**
 * A framed step that back does not return to (the back walk passes over it). Its payload is the
 * step's result data, its title text the step's title; back is ignored while it is loading.
 */
abstract class KotlinNonBackableStepFlow<StepResult> : FramedStepFlow<StepResult>() {
    open fun needsRecreate2(): Boolean = false

    open fun isNotLoading(): Boolean = true

    abstract fun getPayload(): Any?

    open fun getTitleText(): String = ""

    override fun needsRecreate(): Boolean = needsRecreate2()

    override fun getResultData(): Any? = getPayload()

    override fun getTitle(): String = getTitleText()

    override fun canInterrupt(): Boolean = false

    override fun getStatus(): ToggleState = if (isNotLoading()) super.getStatus() else ToggleState.DISABLE
}

/*
 * Shows a success screen, optionally first running caller-supplied code that can replace the
 * success data or cancel. Both inputs come from the constructor bundle, under keys exposed by the
 * companion. When an OutSourceParcel is present, an OutSourceStep runs it and gets an
 * OutSourceCallback that writes into successData and advances the step. The success fragment step
 * then reports successData, possibly updated, as its result.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.valvinia.payments.base.bl.success.SuccessData
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SuccessFragment
import java.io.Serializable

class SuccessFlow(arg: Bundle) : FramedFlowActivity() {

    /**
     * May be overwritten by OutSourceCallback.onSuccess before the success step reads it.
     */
    var successData: SuccessData?
    var outSourced: Boolean = false
    private var outSourceCode: OutSourceParcel?

    init {
        // A missing key leaves either field null; without outSourceCode, no external step is
        // added.
        successData = arg.getParcelable(successDataKey)
        outSourceCode = arg.getParcelable(outSourceRunKey)
    }


    override fun populateSteps() {
        // External code passed in the arguments runs before the success screen
        outSourceCode?.apply {
            // Receives the flow itself so its callback can write successData back here.
            addStep(OutSourceStep(this, this@SuccessFlow))
        }
        addStep(object : FramedStepFlow<String>() {

            override fun createFragment(context: Context): SuccessFragment {
                return SuccessFragment.create()

            }

            override fun getTransition(context: Context?, isRtl: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.FADE)
            }

            override fun detach() {

            }

            // Any result, whatever the action or data, marks the step complete.
            override fun handleResult(result: NavigationAction, data: String?) {
                outSourced = true
            }

            override fun isComplete(): Boolean {
                return outSourced
            }

            // Returns the value current when asked, which may be the one the external code
            // supplied.
            override fun getResultData(): SuccessData? {
                return successData
            }
        })
    }

    /**
     * Carries an OutSourceCode across Parcel boundaries by Java serialization, so an
     * implementation and everything it holds must be Serializable.
     */
    class OutSourceParcel : Parcelable {


        @Suppress("UNUSED")
        lateinit var outSourceCode: OutSourceCode

        @Suppress("UNUSED")
        constructor()

        constructor(parcel: Parcel) : this() {
            // The cast throws if the parcel holds a different serialized type.
            outSourceCode = parcel.readSerializable() as OutSourceCode
        }

        constructor(sourceCode: OutSourceCode) : this() {
            this.outSourceCode = sourceCode
        }


        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(outSourceCode)
        }

        companion object CREATOR : Parcelable.Creator<OutSourceParcel> {
            override fun createFromParcel(parcel: Parcel): OutSourceParcel {
                return OutSourceParcel(parcel)
            }

            override fun newArray(size: Int): Array<OutSourceParcel?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Runs with a Context and must finish by calling exactly one of the callback methods;
     * otherwise the job step is never advanced.
     */
    interface OutSourceCode : Serializable {
        fun handle(context: Context, callback: SuccessCallback)
    }

    interface SuccessCallback {
        fun onSuccess(successData: SuccessData)
        fun onCancel()
    }


    /**
     * Links the external code's outcome to the flow's data and the running step.
     */
    private class OutSourceCallback(private val successFlow: SuccessFlow, private val step: OutSourceStep) : SuccessCallback {
        override fun onSuccess(successData: SuccessData) {
            successFlow.successData = successData
            // Success data is stored before proceeding so the success step reports it.
            step.proceedWith(NavigationAction.CONTINUE)
        }

        override fun onCancel() {
            // Cancelling exits without touching successData.
            step.proceedWith(NavigationAction.EXIT)
        }

    }

    private class OutSourceStep(private val outSourceCode: OutSourceParcel, private val successFlow: SuccessFlow) : JobStep() {
        override fun runJob(context: Context?) {
            // Throws if the step is run without a context.
            outSourceCode.outSourceCode.handle(context!!, OutSourceCallback(successFlow, this))
        }

        override fun canStart(): Boolean {
            return true
        }

        override fun onDetached() {

        }
    }

    companion object FACTORY {
        /**
         * Bundle keys shared by the constructor and the factory methods below.
         */
        private var successDataKey = "successData"
        private var outSourceRunKey = "outSourceRun"

        /**
         * Each factory builds a bundle holding only its own key.
         */
        fun createSuccessArgs(successData: SuccessData): Bundle {
            val result = Bundle()
            result.putParcelable(getSuccessDataKey(), successData)
            return result
        }

        @JvmStatic
        fun bundleOutSource(outSourceCode: OutSourceParcel): Bundle {
            val result = Bundle()
            result.putParcelable(getOutSourceKey(), outSourceCode)
            return result
        }

        fun getOutSourceKey() : String {
            return outSourceRunKey
        }

        fun getSuccessDataKey() : String {
            return successDataKey
        }

    }
}

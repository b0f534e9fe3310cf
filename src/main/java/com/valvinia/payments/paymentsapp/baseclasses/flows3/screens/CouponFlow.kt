/*
 * Shows one coupon's details and fetches the coupon from the server first when the launching
 * bundle lacks it. createArgs writes a serial id and an optional coupon into a Bundle, and the
 * constructor reads both back. populateSteps adds two steps in order: a load job, then a details
 * screen. The load job runs only while coupon is null; on success it stores the result in coupon
 * and continues. The details screen then reports that coupon as its result data and counts as
 * complete once it has handled a result.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CouponDetailsFragment
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.coupons.Coupon
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class CouponFlow(bundle: Bundle) : FramedFlowActivity() {
    /**
     * Read by the details step's isComplete and set false by its handleResult on any action, so
     * that step stays incomplete until it has returned a result once.
     */
    private var needsLoad = true
    /**
     * This may be null if the bundle lacks COUPON_ID, and it is then passed to getCoupon as is.
     */
    private var couponSerialId = bundle.getString(COUPON_ID)
    /**
     * When this is null, CouponLoadStep runs and fills it from the server.
     */
    private var coupon: Coupon? = bundle.getParcelable(COUPON_DATA)

    companion object {
        private val COUPON_ID = "coupon_id"
        private val COUPON_DATA = "coupon_data"

        @JvmStatic
        fun createArgs(couponSerialId: String, coupon: Coupon?): Bundle {
            val bundle = Bundle()
            bundle.putString(COUPON_ID, couponSerialId)
            bundle.putParcelable(COUPON_DATA, coupon)
            return bundle
        }
    }

    override fun populateSteps() {
        addStep(CouponLoadStep())
        addStep(object : FramedStepFlow<Any>() {
            override fun createFragment(context: Context): StepFragment = CouponDetailsFragment()

            override fun detach() {
            }

            override fun isComplete(): Boolean = !needsLoad

            override fun handleResult(action: NavigationAction?, result: Any?) {
                needsLoad = false
            }

            override fun getResultData(): Coupon? = coupon
        })
    }

    inner class CouponLoadStep : JobStep() {

        /**
         * A coupon supplied in the bundle skips the network call entirely.
         */
        override fun canStart() = coupon == null

        override fun runJob(context: Context) {
            val fetchResultsCall = ApiClientFactory.getExtendedClient().getCoupon(
                StaticFileStore.getAgreementDetails().agreementSerialId,
                StaticFileStore.getAgreementDetails().deviceId,
                couponSerialId
            )
            fetchResultsCall.enqueue(CouponLoadCallback(context))
        }
        override fun onDetached() {
        }
        inner class CouponLoadCallback(private val context: Context) : NetworkCallback<Coupon>() {


            override fun onData(result: Coupon) {
                // Stored before proceeding so the details step's getResultData returns the loaded
                // coupon.
                coupon= result
                proceedWith(NavigationAction.CONTINUE)

            }

            override fun onRestError(error: DefaultRestError?) {

                // The dialog's only action exits the flow, so a failed load never reaches the
                // details screen.
                ErrorHandler.showError(
                    context, error,
                    *arrayOf(NamedRunnable { proceedWith(NavigationAction.EXIT) })
                )
            }
        }
    }
}

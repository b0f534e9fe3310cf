/*
 * Reports the digital wallet flow: status, taps, setup steps, settings, unlock-to-pay, card
 * ordering, errors and Facebook commerce events. Most methods send a Firebase event named from a
 * string resource, some with a Bundle and some shared with Facebook. trackWalletFinish,
 * trackWalletHybridFinish, trackWalletHybridFirstTap and trackAddToCart instead give Facebook its
 * own event, built with appConstantFacebookName from a fixed literal rather than a resource.
 * trackWalletError reports a screen through ScreenAnalytics rather than an event. The remaining
 * methods store events on the shared trackers in Analytics and send them with sendEvents.
 */
package com.valvinia.payments.paymentsapp.analytics

import android.app.Activity
import android.os.Bundle
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.errors3.ErrorType

object WalletEvents {
    /**
     * The wallet_status string is both the event name and the bundle key, so the source parameter
     * sits under a key equal to the event name.
     */
    @JvmStatic
    fun trackWalletStatus(source: String) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_status), null)
        val bundle = Bundle()
        bundle.putString(PaymentsApp.instance.getString(R.string.wallet_status), source)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)
        sendEvents(listTypes)
    }

    fun trackWalletAbandonment(abandonment: String) {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Facebook is added before Firebase, and both receive the same instance, whose bundle
        // carries the abandonment value.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_abandonment), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        val bundle = Bundle()
        bundle.putString("abandonment", abandonment)
        eventAnalytics.bundle = bundle

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackAddCreditCard() {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_add_cc), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletClick(placement: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_click), null)

        val bundle = Bundle()
        // A null placement is put as null, and this event reaches Firebase only.
        bundle.putString("placement", placement)
        eventAnalytics.bundle = bundle
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletAction(walletDefault: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        // This method shares the wallet_digit_action name with trackWalletPerAction. The two
        // events are told apart only by the "wallet_default" versus "wallet_per" key.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_action), null)
        val bundle = Bundle()
        bundle.putString("wallet_default", walletDefault)
        eventAnalytics.bundle = bundle
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletFinish() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Firebase
        val feedRequestEvent = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_finish), null)
        // Firebase and Facebook get different EventAnalytics objects here. The Firebase name comes
        // from the resource, while the Facebook name is the literal below.
        Analytics.firebaseTracker.event= feedRequestEvent
        listTypes.add(Analytics.firebaseTracker)

        //Facebook
        Analytics.facebookTracker.event = EventAnalytics(appConstantFacebookName = "fb_mobile_add_payment_info")
        listTypes.add(Analytics.facebookTracker)

        sendEvents(listTypes)
    }

    fun trackWalletHybridFinish() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Firebase
        val feedRequestEvent = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_hybrid_finish), null)
        // Same split as trackWalletFinish: the hybrid-finish resource for Firebase and a purchase
        // name for Facebook.
        Analytics.firebaseTracker.event= feedRequestEvent
        listTypes.add(Analytics.firebaseTracker)

        //Facebook
        Analytics.facebookTracker.event = EventAnalytics(appConstantFacebookName = "fb_mobile_purchase")
        listTypes.add(Analytics.facebookTracker)

        sendEvents(listTypes)
    }

    fun trackWalletHybridFirstTap() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Firebase
        val feedRequestEvent = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_hybrid_firsTap), null)
        // Same split again; Facebook receives "SubmitApplication" for the first tap of the hybrid
        // flow.
        Analytics.firebaseTracker.event= feedRequestEvent
        listTypes.add(Analytics.firebaseTracker)

        //Facebook
        Analytics.facebookTracker.event = EventAnalytics(appConstantFacebookName = "SubmitApplication")
        listTypes.add(Analytics.facebookTracker)

        sendEvents(listTypes)
    }

    fun trackWalletOrderBitcard() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Unlike the finish methods, this one gives Facebook and Firebase the same resource-named
        // instance.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_order_bitcard), null)
        Analytics.facebookTracker.event = eventAnalytics
        listTypes.add(Analytics.facebookTracker)

        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletPerAction(walletPer: String?) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_action), null)
        val bundle = Bundle()
        bundle.putString("wallet_per", walletPer)
        eventAnalytics.bundle = bundle
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletUnlockPay() {
        val listTypes = ArrayList<AnalyticsReporter>()

        // Firebase only and without a bundle, like the Firebase half of the finish methods.
        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_unlockPay_custom), null)
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletSettingAction(action: String) {
        val listTypes = ArrayList<AnalyticsReporter>()

        val eventAnalytics = EventAnalytics(PaymentsApp.instance.getString(R.string.wallet_digit_setting_action), null)
        val bundle = Bundle()
        // The caller's action is stored under the "setting" key, not "action".
        bundle.putString("setting", action)
        eventAnalytics.bundle = bundle
        Analytics.firebaseTracker.event = eventAnalytics
        listTypes.add(Analytics.firebaseTracker)

        sendEvents(listTypes)
    }

    fun trackWalletError(error: ErrorType, activity: Activity) {
        // Maps each listed ErrorType to a screen name from the activity's resources, then records
        // a screen view. For example, CREDIT_CARD_EXPIRED gives the wallet_digit_error_noApprove
        // screen.
        var screenName = ""
        when (error) {
            ErrorType.ANTI_FRAUD -> screenName = activity.getString(R.string.wallet_digit_error_no_add_wallet)
            ErrorType.REGULAR -> screenName = activity.getString(R.string.wallet_digit_error_some_wrong)
            ErrorType.CREDIT_CARD_EXPIRED -> screenName = activity.getString(R.string.wallet_digit_error_noApprove)
            ErrorType.CREDIT_COMPANY_DENIED -> screenName = activity.getString(R.string.wallet_digit_error_keep_account)
        }

        // Reports through ScreenAnalytics.trackScreen, so this method changes no tracker's event.
        ScreenAnalytics.trackScreen(screenName, activity)
    }

    fun trackAddToCart() {

        // Sends to Facebook alone, with the literal "fb_mobile_add_to_cart" and no Firebase
        // counterpart.
        val listTypes = ArrayList<AnalyticsReporter>()

        //Facebook
        Analytics.facebookTracker.event = EventAnalytics(appConstantFacebookName = "fb_mobile_add_to_cart")
        listTypes.add(Analytics.facebookTracker)

        sendEvents(listTypes)
    }
}

/*
 * Holds singleton state that forwards screen views and named events with string parameters to
 * Firebase Analytics and the Facebook app events logger. initialize stores the enabled flag and
 * creates a client for each requested provider. logCustomEvent then passes each chosen provider to
 * sendEvent. Clients that were never created are skipped through null-safe calls, so anything
 * called before initialize logs nothing.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsTracker {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var facebookClient: AppEventsLogger? = null
    /**
     * Starts true. logCustomEvent checks it but setCurrentScreen does not, so screens are still
     * reported once Firebase has been created.
     */
    private var analyticsEnabled: Boolean = true
    /**
     * Default set for initialize. OtherProvider is accepted everywhere but creates no client and
     * sends nothing.
     */
    private val providers = listOf(AnalyticsProvider.FirebaseProvider, AnalyticsProvider.FacebookProvider, AnalyticsProvider.OtherProvider)

    sealed class AnalyticsProvider {
        object FirebaseProvider : AnalyticsProvider()
        object FacebookProvider : AnalyticsProvider()
        object OtherProvider : AnalyticsProvider()
    }
/**
 * Initializes the given analytics providers when analytics are enabled.
 * By default all providers are initialized.
 **/
    fun initialize(context: Context, analyticsEnabled: Boolean, vararg providers: AnalyticsProvider = this.providers.toTypedArray()): AnalyticsTracker {
        // Stored even when false, so a later call with false stops custom events but keeps any
        // clients already created.
        this.analyticsEnabled = analyticsEnabled
        if(analyticsEnabled) {
            for(provider in providers) {
                when(provider){
                    is AnalyticsProvider.FirebaseProvider -> {
                        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    }
                    is AnalyticsProvider.FacebookProvider -> {
                        // Auto-init is turned on and the SDK is fully initialized before the
                        // logger is created.
                        FacebookSdk.setAutoInitEnabled(true)
                        FacebookSdk.fullyInitialize()
                        facebookClient = AppEventsLogger.newLogger(context)
                    }
                    is AnalyticsProvider.OtherProvider -> {}
                }
            }
        }
        // Returns the tracker itself so calls can be chained.
        return this
    }
/**
 * Logs the event to each of the given providers (Firebase and Facebook).
 * Nothing is logged when analytics are disabled.
 **/
    fun logCustomEvent(customEvent: Pair<String, ArrayMap<String, String>>, vararg analyticCustomEventProvider: AnalyticsProvider) {
        if(this.analyticsEnabled){
            for(provider in analyticCustomEventProvider){
                when(provider){
                    is AnalyticsProvider.FirebaseProvider -> {
                        sendEvent(provider, customEvent)
                    }
                    is AnalyticsProvider.FacebookProvider -> {
                        sendEvent(provider, customEvent)
                    }
                    is AnalyticsProvider.OtherProvider -> {}
                }
            }
        }
    }

    fun setCurrentScreen(screenName: String, activity: Activity) {
        // Does nothing unless Firebase was initialized; the third argument is the activity's
        // class name.
        firebaseAnalytics?.setCurrentScreen(activity, screenName, activity.javaClass.simpleName)
    }

    private fun sendEvent(provider: AnalyticsProvider, customEvent: Pair<String, ArrayMap<String, String>>) {

        // An empty map gives a null bundle, so Firebase gets the name alone; {"screen" to "home"}
        // gives a bundle with one string entry.
        val bundle: Bundle? = if(customEvent.second?.isEmpty() != false){
            null
        }else{
            Bundle()
        }

        customEvent.second?.forEach { entry->
            bundle?.putString(entry.key, entry.value)
        }

        when(provider) {
            is AnalyticsProvider.FirebaseProvider -> {
                firebaseAnalytics?.logEvent(customEvent.first, bundle)
            }
            is AnalyticsProvider.FacebookProvider -> {
                // Only the event name reaches Facebook; the bundle's parameters are not passed.
                facebookClient?.logEvent(customEvent.first)
            }
            is AnalyticsProvider.OtherProvider -> {}
        }
    }

}

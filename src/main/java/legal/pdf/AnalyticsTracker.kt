package legal.pdf

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Centralized analytics tracker for reporting events to multiple analytics providers.
 *
 * Supports Firebase Analytics, Facebook Analytics, or a no-op provider.
 * Handles enabling/disabling analytics and forwarding events to selected providers.
 */
object AnalyticsTracker {

    /** The available analytics providers. */
    sealed class AnalyticsProvider {
        /** Firebase analytics provider. */
        object FirebaseProvider : AnalyticsProvider()

        /** Facebook analytics provider. */
        object FacebookProvider : AnalyticsProvider()

        /** Provider that reports nothing. */
        object NoOpProvider : AnalyticsProvider()
    }

    /** Firebase analytics instance. */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /** Facebook analytics logger instance. */
    private var facebookLogger: com.facebook.appevents.AppEventsLogger? = null

    /** Indicates whether analytics tracking is enabled. */
    private var enabled: Boolean = true

    /** Default providers used by [init]. */
    private var providers: List<AnalyticsProvider> = listOf(
        AnalyticsProvider.FirebaseProvider,
        AnalyticsProvider.FacebookProvider,
        AnalyticsProvider.NoOpProvider
    )

    /**
     * Initializes the analytics tracker with the specified providers.
     *
     * @param context The application context.
     * @param enableState Whether analytics tracking is enabled.
     * @param providers Variable number of providers to initialize.
     * @return The tracker instance (chainable).
     */
    fun init(
        context: Context,
        enableState: Boolean,
        vararg providers: AnalyticsProvider = this.providers.toTypedArray()
    ): AnalyticsTracker {

        // The flag is stored before the providers are set up, so calling init with false turns off
        // trackCustomEvent even for providers set up by an earlier call.
        enabled = enableState

        if (enabled) {
            // Only the providers passed in are set up. A provider left out keeps a null instance,
            // and its events are skipped silently through the null-safe calls.
            providers.forEach {
                when (it) {
                    AnalyticsProvider.FirebaseProvider -> {
                        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    }

                    AnalyticsProvider.FacebookProvider -> {
                        // These Facebook SDK calls run before the logger is obtained from the same
                        // context. The order of the three calls is kept as shown.
                        com.facebook.FacebookSdk.setAutoInitEnabled(true)
                        com.facebook.FacebookSdk.sdkInitialize(context)
                        facebookLogger = com.facebook.appevents.AppEventsLogger.newLogger(context)
                    }

                    AnalyticsProvider.NoOpProvider -> {
                        //noop
                    }
                }
            }
        }
        // Returning the object itself lets the caller chain further calls after init.
        return this
    }

    /**
     * Tracks a custom event to the specified providers.
     *
     * @param customEvent A pair containing the event name and optional property map.
     * @param analyticCustomEventProvider Providers to send the event to.
     */
    fun trackCustomEvent(
        customEvent: Pair<String, ArrayMap<String, String>?>,
        vararg analyticCustomEventProvider: AnalyticsProvider
    ) {
        // When tracking is disabled, every custom event is dropped before any provider is reached.
        if (!enabled) return

        // Events go only to the providers named in this call, not to the set given to init.
        // Passing no providers sends nothing.
        analyticCustomEventProvider.forEach {
            when (it) {
                AnalyticsProvider.FirebaseProvider -> {
                    sendToProvider(AnalyticsProvider.FirebaseProvider, customEvent)
                }

                AnalyticsProvider.FacebookProvider -> {
                    sendToProvider(AnalyticsProvider.FacebookProvider, customEvent)
                }

                AnalyticsProvider.NoOpProvider -> {
                    //noop
                }
            }
        }
    }

    /**
     * Tracks a screen view event with Firebase analytics.
     *
     * @param screenName Name of the screen being viewed.
     * @param activity Current activity context.
     */
    fun trackScreen(screenName: String, activity: Activity) {
        // Screen tracking goes to Firebase only, ignores the enabled flag, and does nothing until
        // Firebase has been set up.
        firebaseAnalytics?.setCurrentScreen(
            activity,
            screenName,
            activity.javaClass.simpleName
        )
    }

    /**
     * Sends an event to a specific analytics provider.
     *
     * @param provider The provider to send the event to.
     * @param event Pair containing event name and optional properties.
     */
    private fun sendToProvider(
        provider: AnalyticsProvider,
        event: Pair<String, ArrayMap<String, String>?>,
    ) {
        // The list holds at most one Bundle. It is created only when there are properties, so an
        // empty or null map sends no parameters.
        val bundle = mutableListOf<Bundle>()

        if (event.second?.isNotEmpty() == true) {
            bundle.add(Bundle())
        }

        event.second?.forEach {

            if (bundle.size > 0) {
                bundle[0].putString(it.key, it.value)
            }
        }


        when (provider) {
            AnalyticsProvider.FirebaseProvider -> {
                // Firebase receives the properties as parameters; a null bundle logs the bare
                // event name.
                firebaseAnalytics?.logEvent(event.first, if (bundle.size > 0) bundle[0] else null)
            }

            AnalyticsProvider.FacebookProvider -> {
                // Facebook receives only the event name; the property map is not forwarded to it.
                facebookLogger?.logEvent(
                    event.first
                )
            }

            AnalyticsProvider.NoOpProvider -> {
                //noop
            }

        }
    }

}

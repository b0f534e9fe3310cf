/*
 * Finds the deep link an activity was started with and reports it through the listener's onLink or
 * onNoLink. In the pre and release config modes it first asks Firebase Dynamic Links. When that
 * fails, or when it succeeds with no link, it reads the intent's data itself. In other modes it
 * reads the intent directly. Reading the intent unwraps links on the host that isDynamicLink
 * checks from their link query parameter and turns two escaped characters back into plain ones.
 */
package com.valvinia.payments.paymentsapp.managers.deeplinks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

class DynamicLinks {
    interface DynamicLinksListener {
        fun onLink(deeplinkURL: Uri)
        fun onNoLink()
    }

    companion object Resolver {

        /**
         * Matches only https URIs on that one host, ignoring case; a null link makes Uri.parse
         * throw, so it ends in the catch and gives false.
         */
        private fun isDynamicLink(link: String?): Boolean {
            val parsed: Uri? = try {
                Uri.parse(link)
            } catch (e: Exception) {
                null
            }

            return parsed != null && ("https".lowercase() == parsed.scheme?.lowercase()
                    && "dynamic-links.example".lowercase() == parsed.host?.lowercase()
                    )
        }

        private fun extractLink(intent: Intent): Uri? {
            val data: Uri? = intent.data
            var link = intent.data?.toString()

            if (isDynamicLink(link)) {
                link = data?.getQueryParameter("link")
            }
            // Handles a link that was escaped twice: a value still reading x%3D1%26y%3D2 after
            // query decoding becomes x=1&y=2.
            link = link?.replace("%3D", "=")?.replace("%26", "&")

            // Falls back to the intent's own data when the link can't be parsed
            return try {
                // A null link, from an intent with no data or a wrapped link with no link
                // parameter, makes parse throw, so the raw data is returned, null in the first
                // case.
                Uri.parse(link)
            } catch (e: Exception) {
                data
            }
        }

        fun resolve(
            activity: Activity,
            intent: Intent,
            dynamicLinksListener: DynamicLinks.DynamicLinksListener
        ) {
            val linkUri: Uri?

            if (AppConfig.instance.config.mode == BaseConfig.ConfigMode.MODE_PRE || AppConfig.instance.config.mode == BaseConfig.ConfigMode.MODE_RELEASE) {
                // The success listener is tied to the activity and is removed if the activity
                // stops first; the failure listener is not.
                FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnFailureListener {
                        val link = extractLink(intent)
                        if (link != null) {
                            dynamicLinksListener.onLink(link)
                        } else {
                            dynamicLinksListener.onNoLink()
                        }
                    }
                    .addOnSuccessListener(activity) { pendingLinkData ->
                        val link = pendingLinkData?.link ?: extractLink(intent)
                        if (link != null) {
                            dynamicLinksListener.onLink(link)
                        } else {
                            dynamicLinksListener.onNoLink()
                        }
                    }
            } else {
                 linkUri = extractLink(intent)
                if (linkUri != null) {
                    dynamicLinksListener.onLink(linkUri)
                } else {
                    dynamicLinksListener.onNoLink()
                }
            }
        }
    }
}

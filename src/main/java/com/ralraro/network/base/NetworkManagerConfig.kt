/*
 * Process-wide mutable settings that managers read each time they build a config; URL fields and
 * headers stay null until assigned.
 */
package com.ralraro.network.base

import android.util.Pair

object NetworkManagerConfig {
    var headers: ArrayList<Pair<String, String>>? = null
    var mBaseUrl: String? = null
    var mGphoneUrl: String? = null
    var mStaticUrl: String? = null
    var mStaticUrlSuffix = "portalserver/mobile/AccountV3/"
    var mStaticUrlSuffixGreenLoan = "portalserver/mobile/CreditTribe/"
    var mStaticUrlSuffixBitTribe = "portalserver/mobile/BitTribe/"
}

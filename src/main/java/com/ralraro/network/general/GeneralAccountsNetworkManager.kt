/*
 * Singleton manager for the balance and credit-limit call: it targets the base URL plus
 * ServerServices/, sends no extra headers, and forwards requests to the api proxy from the base
 * class.
 */
package com.ralraro.network.general

import android.util.Pair
import app.login.ApiConfig
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.network.base.SERVER_SERVICES_URL_SUFFIX
import com.ralraro.network.base.THIRD_GEN_APP_ID
import com.ralraro.response.general.BalanceAndCreditLimit
import io.reactivex.Single

object GeneralAccountsNetworkManager : BaseNetworkManager<GeneralAccountsApi>(GeneralAccountsApi::class.java) {

    /**
     * Overrides the base, so the shared NetworkManagerConfig headers are never sent for these
     * calls.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }

    override fun getServerConfig(): ApiConfig {
        // config type 2: adds token and account
        return ApiConfig.Builder(
            2,
            NetworkManagerConfig.mBaseUrl + SERVER_SERVICES_URL_SUFFIX,
            "1"
        ).build()
    }

    fun balanceAndCreditLimit(): Single<BalanceAndCreditLimit> {
        return api.balanceAndCreditLimit()
    }

    override fun getAppId(): String {
        return THIRD_GEN_APP_ID
    }
}

/*
 * Singleton manager for GeneralApi that uses config type CONFIG_ADD_NOTHING and sends no extra
 * headers; only postToDWH is exposed.
 */
package com.ralraro.network.general

import android.util.Pair
import app.login.ApiConfig
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.network.base.THIRD_GEN_APP_ID
import com.ralraro.requests.general.DwhObject
import io.reactivex.Completable

object GeneralNetworkManager : BaseNetworkManager<GeneralApi>(GeneralApi::class.java) {

    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }

    /**
     * Uses mBaseUrl with no suffix, unlike the ServerServices/ managers, so GeneralApi paths
     * resolve directly under it.
     */
    override fun getServerConfig(): ApiConfig {
        // config type 1: adds nothing
        return ApiConfig.Builder(
            ApiConfig.CONFIG_ADD_NOTHING,
            NetworkManagerConfig.mBaseUrl,
            "1"
        ).build()
    }

    /**
     * Returns the Retrofit Completable unchanged; the request runs only when subscribed.
     */
    fun postToDWH(accountId: String, dwh: DwhObject): Completable {
        return api.postToDWH(accountId, dwh)
    }

    override fun getAppId(): String {
        return THIRD_GEN_APP_ID
    }
}

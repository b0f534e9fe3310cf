/*
 * Fetches the login static-data JSON through StaticDataApi on top of BaseNetworkManager, which is
 * given the server URL. The overrides supply no headers, an empty app id and a server config built
 * from getBaseUrl(). fetchLoginData requests one fixed JSON path and logs any error; the error
 * still reaches the subscriber.
 */
package com.dranorex.amloginuisdk.staticData.repository

import android.util.Log
import android.util.Pair
import shared.app.data.remote.network.manager.base.BaseNetworkManager
import shared.app.data.remote.network.manager.base.NetworkManagerConfig
import shared.network.server.ServerConfig
import shared.network.utils.TimeUtils
import com.dranorex.amloginuisdk.staticData.api.StaticDataApi
import com.dranorex.amloginuisdk.staticData.model.StaticDataResponse
import io.reactivex.Single
import java.util.ArrayList

class BitStaticRepository(serverUrl: String) :
        BaseNetworkManager<StaticDataApi>(serverUrl, StaticDataApi::class.java) {
    override fun getHeaders(): ArrayList<Pair<String, String>>? {
        return null
    }

    override fun getAppId(): String {
        return ""
    }

    override fun getServerConfig(): ServerConfig {
        return ServerConfig.Builder(ServerConfig.CONFIG_ADD_NOTHING, getBaseUrl(), "")
            .build()
    }

    fun fetchLoginData(): Single<StaticDataResponse> {
        // api is asserted non-null, so this throws NullPointerException if it is null. The path is
        // the configured suffix plus a fixed .json file name. The d parameter is the string form
        // of TimeUtils.getCalculatedCache().
        return api!!.fetchStaticData(NetworkManagerConfig.mStaticUrlSuffixBitTribe + "p2p-login" + ".json"
                , TimeUtils.getCalculatedCache().toString())
                .doOnError{logError(it)}
    }

    private fun logError(throwable: Throwable) {
        Log.e("BitTribeStatic", "ERROR")
    }
}

package com.dranorex.bitloanssdk.data.source.remote.staticapi.repository

import android.util.Log
import android.util.Pair

import com.dranorex.bitloanssdk.data.source.remote.staticapi.api.StaticApiService
import com.dranorex.bitloanssdk.data.source.remote.staticapi.model.StaticDataResponse

import java.util.ArrayList

import shared.app.data.remote.network.manager.base.BaseNetworkManager
import shared.app.data.remote.network.manager.base.NetworkManagerConfig
import shared.network.server.ServerConfig
import shared.network.utils.TimeUtils

import io.reactivex.Single

internal class LoanStaticRepository(serverUrl: String) : BaseNetworkManager<StaticApiService>(serverUrl, StaticApiService::class.java) {

    /**
     * Static files come from the server address this repository was made with; the config adds nothing to
     * requests; the app id is empty and no extra headers are set.
     */
    override fun getServerConfig(): ServerConfig =
        ServerConfig.Builder(ServerConfig.CONFIG_ADD_NOTHING, getBaseUrl(), "").build()

    override fun getAppId(): String = ""

    override fun getHeaders(): ArrayList<Pair<String, String>>? = null


    /**
     * Each call sends the current TimeUtils.getCalculatedCache() value as the "d" query parameter,
     * so the request URL follows that value. Errors are logged and still reach the subscriber,
     * since the chain is not ended.
     */
    fun getLoanData(): Single<StaticDataResponse> {
        return api.getBitData(NetworkManagerConfig.mStaticUrlSuffixBitTribe + LOAN_STATIC_FILE_NAME,
            TimeUtils.getCalculatedCache().toString())
            .doOnError(this::logError)
    }

    /**
     * Only a fixed tag and message are logged; the throwable's details are not written.
     */
    private fun logError(t: Throwable) {
        Log.e("BitTribeStatic", "ERROR")
    }

    companion object {
        private const val LOAN_STATIC_FILE_NAME = "p2p-loan.json"
    }
}

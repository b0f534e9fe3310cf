/*
 * Generic base for a service manager: it gives the controller the Retrofit interface class passed
 * in, the shared header list and the third-generation app id, and calls createController once
 * during construction.
 */
package com.ralraro.network.base

import android.util.Pair
import app.network.api.BaseServiceController

abstract class BaseNetworkManager<T>(private val mModelClass: Class<T>) : BaseServiceController<T>() {

    init {
        createController()
    }

    override fun getApiRequest(): Class<T> {
        return mModelClass
    }

    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return NetworkManagerConfig.headers ?: ArrayList()
    }

    override fun getAppId(): String {
        return THIRD_GEN_APP_ID
    }

    override fun getBaseUrl(): String {
        return ""
    }

    fun getGphoneUrl(): String {
        return ""
    }

    fun getBaseStaticUrl(): String {
        return ""
    }
}

package shared.app.data.remote.network.manager.base

import app.network.api.BaseServiceController

/**
 * A service controller for one server address: the API proxy is built when the manager is
 * created, from the subclass's server config, headers and app id.
 */
abstract class BaseNetworkManager<T>(private val serverUrl: String, private val modelClass: Class<T>) :
    BaseServiceController<T>() {

    init {
        createController()
    }

    override fun getApiRequest(): Class<T> = modelClass

    override fun getBaseUrl(): String = serverUrl
}

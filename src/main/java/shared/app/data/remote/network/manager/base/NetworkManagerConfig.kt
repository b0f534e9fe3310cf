package shared.app.data.remote.network.manager.base

/**
 * The loans network settings, kept in one place with the loan managers' own.
 */
typealias NetworkManagerConfig = com.ralraro.network.base.NetworkManagerConfig

package com.valvinia.payments.paymentsapp

import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import okhttp3.mockwebserver.MockWebServer
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The backend stand-in on a free port with the app pointed at it, as the tests start it: the
 * payments.backend.url setting, the debug environment, the factory's clients built anew.
 */
class TestBackend {
    val backend = BackendStandIn(File("stubs/java/stubs/backend/data"))
    val server = MockWebServer().apply { setDispatcher(backend); start() }

    init {
        System.setProperty("payments.backend.url", server.url("/").toString())
        AppConfig.selectEnvironment("debug")
        // The factory keeps its clients; drop any built earlier in this JVM for another address.
        for (name in listOf("defaultClient", "extendedClient", "mainClient", "staticFileApi")) {
            ApiClientFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The static files the splash loads: features, mutual and Android files. */
    fun loadStaticFiles() {
        StaticFileStore.setFeaturesMap(ApiClientFactory.getDefaultClient().fetchRoutingData(1, null).execute().body()!!.featuresMap)
        StaticFileStore.setMutual(ApiClientFactory.getStaticFileApi().fetchMutualFile(1).execute().body())
        StaticFileStore.setAndroidFile(ApiClientFactory.getStaticFileApi().fetchAndroidStaticFile(1).execute().body())
    }

    fun stop() {
        server.shutdown()
        System.clearProperty("payments.backend.url")
    }
}

package app.sdk.auth.data.remote.user.api

import android.util.Pair
import app.login.ApiConfig
import app.network.api.BaseServiceController
import com.branotec.networkmanager.model.AllAccounts
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The bank's user services that follow a successful sign-in: opening the session, the user's
 * accounts and the user's details, all under the base URL the login screen was started with.
 */
class UserDataApi(private val baseUrl: String, private val appId: String) :
    BaseServiceController<UserDataApi.Service>() {

    interface Service {
        @POST("authentication/login")
        fun login(@Query("deviceTypeCode") deviceTypeCode: String, @Query("version") versionNumber: String): Single<Any>

        @GET("general/accounts")
        fun accounts(): Single<List<AllAccounts>>

        @GET("general/user-data")
        fun userData(): Single<UserDetails>
    }

    init {
        createController()
    }

    fun login(deviceTypeCode: String, versionNumber: String): Single<Any> = api.login(deviceTypeCode, versionNumber)

    fun accounts(): Single<List<AllAccounts>> = api.accounts()

    fun userData(): Single<UserDetails> = api.userData()

    override fun getServerConfig(): ApiConfig = ApiConfig.Builder(ApiConfig.CONFIG_ADD_NOTHING, baseUrl, "1").build()

    override fun getHeaders(): ArrayList<Pair<String, String>> = ArrayList()

    override fun getBaseUrl(): String = baseUrl

    override fun getAppId(): String = appId

    override fun getApiRequest(): Class<Service> = Service::class.java
}

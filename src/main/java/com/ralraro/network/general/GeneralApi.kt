/*
 * Retrofit contract for party lookup and warehouse logging.
 */
package com.ralraro.network.general

import com.ralraro.requests.general.DwhObject
import com.ralraro.response.common.UserPartiesResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single

interface GeneralApi {
    @GET("general/parties/basic?view=totals&lang=he")
    fun getCustomerParties(): Single<UserPartiesResponse>

    /**
     * Account id travels as a query parameter, dwh as the request body; the Completable yields
     * only success or error.
     */
    @POST("general/utils/dwh/log")
    fun postToDWH(@Query("accountId") accountId: String, @retrofit2.http.Body dwh: DwhObject): Completable
}

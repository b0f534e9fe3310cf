/*
 * Declares the Retrofit call that fetches static data as an RxJava Single, with the path supplied
 * per call.
 */
package com.dranorex.amloginuisdk.staticData.api

import com.dranorex.amloginuisdk.staticData.model.StaticDataResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StaticDataApi {

    /**
     * With encoded = true, slashes in endPoint are not escaped, so a multi-segment path can be
     * passed. mobile is sent as query parameter d.
     */
    @GET("{endPoint}")
    fun fetchStaticData(@Path(value = "endPoint", encoded = true) endPoint : String, @Query("d") mobile : String) :
            Single<StaticDataResponse>

}

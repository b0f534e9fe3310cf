/*
 * Retrofit interface that fetches a static data response as one RxJava Single.
 */
package com.dranorex.bitloanssdk.data.source.remote.staticapi.api

import com.dranorex.bitloanssdk.data.source.remote.staticapi.model.StaticDataResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface StaticApiService {
    /**
     * encoded = true leaves slashes in endPoint unescaped, so it can carry a multi-segment path.
     */
    @GET("{endPoint}")
    fun getBitData(@Path(value = "endPoint", encoded = true) endPoint: String,
                   @Query(value = "d") mobile: String)
        : Single<StaticDataResponse>
}

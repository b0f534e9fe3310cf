/*
 * Retrofit GET for routing data that sends the OS type code and version as query parameters and
 * returns a Call for the caller to execute.
 */
package com.valvinia.payments.paymentsapp.network

import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RoutingService {

    @GET("ServerServices/p2p/v3/routing-data")
    fun fetchRoutingData(
        @Query("operationSystemTypeCode") operationSystemTypeCode: Int,
        @Query("versionNbr") versionNbr: String?): Call<RoutingRespond>

}

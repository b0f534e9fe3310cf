/*
 * Retrofit contract with one GET fetching balance and credit limit, resolved against whatever base
 * URL the manager configures.
 */
package com.ralraro.network.general

import com.ralraro.response.general.BalanceAndCreditLimit
import retrofit2.http.GET
import io.reactivex.Single

interface GeneralAccountsApi {
    @GET("current-account/composite/balanceAndCreditLimit")
    fun balanceAndCreditLimit(): Single<BalanceAndCreditLimit>
}

/*
 * Declares the suspend call that saves changed user details with a password, plus a default
 * implementation backed by RestDataProvider.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.network.api.ApiResult

interface IOnBoardingRepository {
    suspend fun updateUserDetails(user: UserDetailsResponse, password: String): ApiResult<UserDetailsResponse>

    class OnBoardingRepository : IOnBoardingRepository {
        override suspend fun updateUserDetails(
            user: UserDetailsResponse,
            password: String
        ): ApiResult<UserDetailsResponse> {
            // A new provider is created on every call and its ApiResult is returned unchanged.
            return RestDataProvider().updateUserDetails(user, password)
        }
    }
}

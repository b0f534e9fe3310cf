package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Network call that updates the user details.
 */
internal class UpdateUserDetailsCall(private val password : String, private val userDetails: UserDetailsResponse){

    /**
     * The password and details are fixed at construction, so an update with new details needs a new
     * instance.
     */
    suspend operator fun invoke() : Response<UserDetailsResponse> {

        val service = ApiClientFactory.getMainClient()
        // Sent through the register endpoint, and the server's reply is returned as the updated
        // details.
        return service.registerUser(password, userDetails)
    }

}

package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Network call that fetches the details of a branch to validate its number.
 */
internal class ValidateBranchNumberCall(private val bankNumber : String, private val branchNumber : String){

    /**
     * Bank number first, branch number second; swapping these strings would query a different
     * branch.
     */
    suspend operator fun invoke() : Response<GetBranchDetailsResponse> {

        val service = ApiClientFactory.getMainClient()
        // Both numbers go out as strings, so leading zeros stay as the caller wrote them.
        return service.getBranchDetails(bankNumber, branchNumber)
    }

}

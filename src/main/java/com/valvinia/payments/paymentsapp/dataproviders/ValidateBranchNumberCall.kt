package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import y2.r

/**
 * Network call that fetches the details of a branch to validate its number.
 */
internal class ValidateBranchNumberCall(private val bankNumber : String, private val branchNumber : String){

    /**
     * Bank number first, branch number second; swapping these strings would query a different
     * branch.
     */
    suspend operator fun invoke() : r<GetBranchDetailsResponse> {

        val service = ApiClientFactory.mainClient
        // Both numbers go out as strings, so leading zeros stay as the caller wrote them.
        return service.getBranchDetails(bankNumber, branchNumber)
    }

}

/*
 * Outcomes that LoanStaticManager reports to its state callback.
 */
package com.dranorex.bitloanssdk.data.source.remote.staticapi

sealed class LoadState {

        object Failure: LoadState()
        object Success: LoadState()

}

package com.ralraro.init

import android.util.Pair
import com.ralraro.network.base.NetworkManagerConfig

/**
 * Points the loan network managers at a server: the base URL every manager builds its address
 * from, and the headers sent on each call. Managers created after this read the new values;
 * one created before reads them on its next createController().
 */
class InitLoansAPI(baseUrl: String, headers: ArrayList<Pair<String, String>>) {

    init {
        NetworkManagerConfig.mBaseUrl = baseUrl
        NetworkManagerConfig.headers = headers
    }
}

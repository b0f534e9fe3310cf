/*
 * Provides a second singleton over the same PointOfSaleApi for the social security income
 * endpoints, with a base of mBaseUrl + "ServerServices/" that has no "bank-api/" segment and uses
 * a three-argument config builder. Each method forwards its strings to one endpoint, fixing or
 * reordering some values on the way.
 */
package com.ralraro.network.pointOfSale

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.response.loan.SocialSecurityIncomeRequest
import com.ralraro.response.loan.SocialSecurityIncomeResponse

import app.login.ApiConfig

import io.reactivex.Single

object PointOfSaleNetworkManagerRest : BaseNetworkManager<PointOfSaleApi>(PointOfSaleApi::class.java) {

    override fun getAppId(): String {
        return "APP_ID_PLACEHOLDER"
    }

    override fun getServerConfig(): ApiConfig {
        return ApiConfig.Builder(
            ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
            NetworkManagerConfig.mBaseUrl + "ServerServices/",
            "1"
        ).build()
    }

    fun checkSocialSecurityIncome(unitedCreditTypeCode: String, creditSerialNumber: String,
                                  secondarySymbolization: String): Single<SocialSecurityIncomeResponse> {
        // activityTypeCode is always sent as "1", and secondarySymbolization fills the
        // subSymbolizationCode query parameter.
        return api.getSocialSecurityIncome(unitedCreditTypeCode,creditSerialNumber,secondarySymbolization,"1")
    }

    fun saveSocialSecurityIncome(unitedCreditTypeCode: String, creditSerialNumber: String,
                                  subSymbolization: String): Single<Any> {
        // The request takes the values in a different order from this method's parameters: type
        // code, subSymbolization, then serial number.
        return api.saveSocialSecurityIncome(SocialSecurityIncomeRequest(unitedCreditTypeCode,subSymbolization,creditSerialNumber))
    }
}

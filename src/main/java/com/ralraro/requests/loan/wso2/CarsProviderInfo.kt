/*
 * Mutable holder of provider car details; every property is nullable and starts as null.
 */
package com.ralraro.requests.loan.wso2

class CarsProviderInfo(
    var providerCarType: String? = null,
    var carType: String? = null,
    var providerCarBrand: String? = null,
    var providerCarAgency: String? = null,
    var providerCarModel: String? = null,
    var providerCarLicenseNum: Long? = null,
    var providerCarYear: Int? = null,
    var providerCarChassis: String? = null,
    var subsidizedCodeEnum: String? = null
)

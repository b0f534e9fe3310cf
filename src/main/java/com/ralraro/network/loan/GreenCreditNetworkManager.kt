package com.ralraro.network.loan

/**
 * Numeric form of REST_SYSTEM_CODE; both must keep the same value.
 */
const val REST_STRING_SYSTEM_CODE = 99

const val REST_SYSTEM_CODE = "99"

/**
 * Numeric form of WSO2_SYSTEM_CODE; both must keep the same value.
 */
const val WSO2_INT_SYSTEM_CODE = 40

const val WSO2_SYSTEM_CODE = "40"

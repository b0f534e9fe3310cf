package com.ralraro.network.request

/**
 * Integer and string forms of the same system codes; keep each pair in agreement when one changes.
 */
const val WSO2_INT_SYSTEM_CODE = 40
const val REST_STRING_SYSTEM_CODE = 99

const val REST_SYSTEM_CODE = "99"
const val WSO2_SYSTEM_CODE = "40"

const val ID_PARAM = "id"
const val MESSAGE_PARAM = "message"

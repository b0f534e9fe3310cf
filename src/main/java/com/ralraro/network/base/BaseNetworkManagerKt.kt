/*
 * Shared constants: path suffixes that managers append to configured base URLs, plus the app id
 * the managers report.
 */
@file:JvmName("BaseNetworkManagerKt")

package com.ralraro.network.base

const val PRE_LOGIN_URL_SUFFIX = "prelogin/"
const val SERVER_SERVICES_URL_SUFFIX = "ServerServices/"
const val NDL_SUFFIX = "lender-api/"
const val THIRD_GEN_APP_ID = "bankApp3Generation"
const val STATIC_BASE_URL = "https://static.lender.example"

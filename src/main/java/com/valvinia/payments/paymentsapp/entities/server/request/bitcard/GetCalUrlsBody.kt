/*
 * Holds the JSON body Gson builds for the GetCalUrls request: the current password, an agreement
 * indicator, an order source code, a token and a wallet device flag.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.bitcard

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The passwordToken property is written under the JSON key sessionToken. The indicator and the
 * wallet flag are non-null, so they are always set, with defaults of 0 and true.
 */
data class GetCalUrlsBody(
    @Expose
    @SerializedName("currentPassword")
    var currentPassword: String? = null,

    @Expose
    @SerializedName("legalAgreementApprovalIndication")
    var legalAgreementApprovalIndicator: Int = 0,

    @Expose
    @SerializedName("orderSourceCode")
    var orderSourceCode: Int? = 0,

    @Expose
    @SerializedName("sessionToken")
    var passwordToken: String? = null,

    @Expose
    @SerializedName("walletAllowedDeviceSwitch")
    var walletAllowedDeviceSwitch: Boolean = true
) : DefaultRestBody

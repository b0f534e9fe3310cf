/*
 * Converts a fetched document response into a GeneralPdfResponse, passing along the document
 * stream, or null when data is absent.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.common.GeneralPdfResponse

data class MomentLoanGetDocResponseModelWSO2(
    val data: MomentLoanGetDocDataModelWSO2? = null
) {
    fun getRestResponse(): GeneralPdfResponse {
        return GeneralPdfResponse(data?.docStream, null)
    }
}
